/*
 * Translates a terminal report, given as a command, a stage and a status code, into a
 * StatusMessageModel that pairs a POSHandler status constant with a localized message read from
 * the string resources through POSHandler.getContext(). The single method first runs a
 * command-independent chain on the status alone, then a per-command block keyed on stage and
 * status that overwrites the first result when one of its branches matches, so command-specific
 * meanings win. Any combination that neither part matches yields status 0 and an empty message.
 */
package com.fenlalio.slavesdk;

class POSInfoMessages {

    /**
     * Takes the raw codes without validation: unknown commands, stages or statuses fall through to
     * the defaults. POSHandler.getContext() must already return a context, because every matched
     * branch calls getString on it.
     */
    public static StatusMessageModel getMessage(int command, int stage, int status) {
        StatusMessageModel statusMessageModel;

        // Defaults returned when nothing below matches: an empty message and status 0. Callers get
        // these for combinations such as stage 2 with status 0 under any command.
        String infoMessage = "";
        int infoStatus = 0;
        // Only one branch of this chain runs, tested top to bottom. Apart from 0, none of the
        // statuses tested here is tested again in the command blocks, so for 29, 25, 34, 26, 13,
        // 1, 38, 36, 2, 3, 4 and 15 this chain's result is final whatever the command or stage.
        if (status == 29) {
            infoStatus = POSHandler.POS_STATUS_NO_UPDATE_FOUND;
            infoMessage = POSHandler.getContext().getString(R.string.no_update_found);
        } else if (status == 25) {
            infoStatus = POSHandler.POS_STATUS_ACTIVATION_REQUIRED;
            infoMessage = POSHandler.getContext().getString(R.string.activation_required);
        } else if (status == 34) {
            infoStatus = POSHandler.POS_STATUS_OPTIONAL_UPDATE;
            infoMessage = POSHandler.getContext().getString(R.string.optional_update_found);
        } else if (status == 26) {
            infoStatus = POSHandler.POS_STATUS_MANDATORY_UPDATE;
            infoMessage = POSHandler.getContext().getString(R.string.mandatory_update_found);
        } else if (status == 13) {
            infoStatus = POSHandler.POS_STATUS_USER_CANCEL;
            infoMessage = POSHandler.getContext().getString(R.string.user_cancel_the_operation);
        } else if (stage == 5 && status == 0) {
            infoStatus = POSHandler.POS_STATUS_SUCCESS;
            infoMessage = POSHandler.getContext().getString(R.string.operation_completed_successfully);
        } else if (status == 1) {
            infoStatus = POSHandler.POS_STATUS_TERMINAL_BUSY;
            infoMessage = POSHandler.getContext().getString(R.string.terminal_is_busy);
        } else if (status == 38) {
            infoStatus = POSHandler.POS_STATUS_UNSUPPORTED_SDK_VERSION;
            infoMessage = POSHandler.getContext().getString(R.string.unsupported_sdk_version);
        } else if (status == 36) {
            infoStatus = POSHandler.POS_STATUS_DEACTIVATION_NOT_COMPLETED;
            infoMessage = POSHandler.getContext().getString(R.string.deactivation_not_completed);
        } else if (status == 2) {
            infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        } else if (status == 3) {
            infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        } else if (status == 4) {
            infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        } else if (status == 15) {
            infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        }
        // The command blocks run after the generic chain and overwrite its pair only when a branch
        // matches. For example, COMMAND_ACTIVATE at stage 5 with status 0 is first set to
        // POS_STATUS_SUCCESS with the generic success text, then replaced by
        // POS_STATUS_SUCCESS_ACTIVATION with the activation text. The blocks form an else-if
        // chain, so at most one command block runs.
        if (command == POSHandler.COMMAND_ACTIVATE) {
            // Stage 1 with status 0 means waiting for the activation code. Any other stage 1
            // status keeps whatever the generic chain set.
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_WAIT_ACTIVATION_CODE;
                    infoMessage = POSHandler.getContext().getString(R.string.wait_activation_required);
                }
            } else if (stage == 4) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_PROCESSING;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_processing);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_ACTIVATION;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_completed_successfully);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 27) {
                    infoStatus = POSHandler.POS_STATUS_ACTIVATION_NOT_REQUIRED;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_not_required);
                } else if (status == 28) {
                    infoStatus = POSHandler.POS_STATUS_ACTIVATION_NOT_COMPLETED;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_completed_unsuccessfully);
                } else if (status == 35) {
                    infoStatus = POSHandler.POS_STATUS_WRONG_ACTIVATION_CODE;
                    infoMessage = POSHandler.getContext().getString(R.string.wrong_activation_code);
                }
            }
        } else if (command == POSHandler.COMMAND_DEACTIVATE) {
            // Mirrors the activation block with deactivation constants and texts, except that an
            // unfinished operation at stage 5 is status 33 here rather than 28.
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_WAIT_DEACTIVATION_CODE;
                    infoMessage = POSHandler.getContext().getString(R.string.wait_deactivation_required);
                }
            } else if (stage == 4) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_PROCESSING;
                    infoMessage = POSHandler.getContext().getString(R.string.deactivation_processing);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_DEACTIVATION;
                    infoMessage = POSHandler.getContext().getString(R.string.deactivation_completed_successfully);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 33) {
                    infoStatus = POSHandler.POS_STATUS_DEACTIVATION_NOT_COMPLETED;
                    infoMessage = POSHandler.getContext().getString(R.string.deactivation_completed_unsuccessfully);
                } else if (status == 35) {
                    infoStatus = POSHandler.POS_STATUS_WRONG_DEACTIVATION_CODE;
                    infoMessage = POSHandler.getContext().getString(R.string.wrong_deactivation_code);
                }
            }
        } else if (command == POSHandler.COMMAND_UPDATE) {
            // Update has no stage 4 status 0 branch, so a stage 4 success report for an update
            // returns the empty default rather than a processing state.
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_POS_UPDATING;
                    infoMessage = POSHandler.getContext().getString(R.string.update_processing);
                }
            } else if (stage == 4) {
                if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_UPDATE;
                    infoMessage = POSHandler.getContext().getString(R.string.update_completed_successfully);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 30) {
                    infoStatus = POSHandler.POS_STATUS_UPDATE_NOT_COMPLETED;
                    infoMessage = POSHandler.getContext().getString(R.string.update_completed_unsuccessfully);
                }
            }
        } else if (command == POSHandler.COMMAND_PURCHASE) {
            // Purchase is the only block besides refund that maps stages 2 and 3. Stage 2 maps the
            // card statuses 5 to 7, and stage 3 maps status 0 and the PIN statuses 9 to 11.
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_PENDING_USER_INTERACTION;
                    infoMessage = POSHandler.getContext().getString(R.string.pending_user_interaction_purchase);
                }
            } else if (stage == 2) {

                // Card statuses 5, 6 and 7 are recognised only at stage 2. Reported at any other
                // stage, they return the empty default.
                if (status == 5) {
                    infoStatus = POSHandler.POS_STATUS_NO_CARD_FOUND;
                    infoMessage = POSHandler.getContext().getString(R.string.no_card_found);
                } else if (status == 6) {
                    infoStatus = POSHandler.POS_STATUS_NOT_SUPPORTED_CARD;
                    infoMessage = POSHandler.getContext().getString(R.string.card_not_supported);
                } else if (status == 7) {
                    infoStatus = POSHandler.POS_STATUS_CARD_CHIP_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.card_chip_error);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 3) {
                // Stage 3 status 0 is reported as processing, with the same text refund uses.
                // Statuses 9, 10 and 11 map to three separate PIN states.
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_PROCESSING;
                    infoMessage = POSHandler.getContext().getString(R.string.processing);
                } else if (status == 9) {
                    infoStatus = POSHandler.POS_STATUS_INVALID_PIN;
                    infoMessage = POSHandler.getContext().getString(R.string.invalid_pin);
                } else if (status == 10) {
                    infoStatus = POSHandler.POS_STATUS_MAX_PIN_COUNT_EXCEEDED;
                    infoMessage = POSHandler.getContext().getString(R.string.maximum_pin_tries_reached);
                } else if (status == 11) {
                    infoStatus = POSHandler.POS_STATUS_PIN_CHECK_ONLINE;
                    infoMessage = POSHandler.getContext().getString(R.string.pin_check_online);
                }
            } else if (stage == 4) {
                if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_PURCHASE;
                    infoMessage = POSHandler.getContext().getString(R.string.purchase_completed_successfully);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                } else if (status == 22) {
                    infoStatus = POSHandler.POS_STATUS_NO_PAPER;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                }
            }
        } else if (command == POSHandler.COMMAND_REFUND) {
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_PENDING_USER_INTERACTION;
                    infoMessage = POSHandler.getContext().getString(R.string.pending_user_interaction_refund);
                }
            } else if (stage == 2) {
                if (status == 5) {
                    infoStatus = POSHandler.POS_STATUS_NO_CARD_FOUND;
                    infoMessage = POSHandler.getContext().getString(R.string.no_card_found);
                } else if (status == 6) {
                    infoStatus = POSHandler.POS_STATUS_NOT_SUPPORTED_CARD;
                    infoMessage = POSHandler.getContext().getString(R.string.card_not_supported);
                } else if (status == 7) {
                    infoStatus = POSHandler.POS_STATUS_CARD_CHIP_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.card_chip_error);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 3) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_PROCESSING;
                    infoMessage = POSHandler.getContext().getString(R.string.processing);
                } else if (status == 9) {
                    infoStatus = POSHandler.POS_STATUS_INVALID_PIN;
                    infoMessage = POSHandler.getContext().getString(R.string.invalid_pin);
                } else if (status == 10) {
                    infoStatus = POSHandler.POS_STATUS_MAX_PIN_COUNT_EXCEEDED;
                    infoMessage = POSHandler.getContext().getString(R.string.maximum_pin_tries_reached);
                } else if (status == 11) {
                    infoStatus = POSHandler.POS_STATUS_PIN_CHECK_ONLINE;
                    infoMessage = POSHandler.getContext().getString(R.string.pin_check_online);
                }
            } else if (stage == 4) {
                if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_REFUND;
                    infoMessage = POSHandler.getContext().getString(R.string.refund_completed_successfully);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                } else if (status == 22) {
                    infoStatus = POSHandler.POS_STATUS_NO_PAPER;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                }
            }
        } else if (command == POSHandler.COMMAND_REPRINT_RECEIPT) {  //reprint
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_REPRINT_RECEIPT;
                    infoMessage = POSHandler.getContext().getString(R.string.reprint_completed_successfully);
                } else if (status == 14) {
                    infoStatus = POSHandler.POS_STATUS_INTERNAL_ERROR;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 17) {
                    infoStatus = POSHandler.POS_STATUS_TRANSACTION_NOT_FOUND;
                    infoMessage = POSHandler.getContext().getString(R.string.no_transaction_for_reprint);
                } else if (status == 21) {
                    infoStatus = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                } else if (status == 22) {
                    infoStatus = POSHandler.POS_STATUS_NO_PAPER;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_REPRINT_RECEIPT;
                    infoMessage = POSHandler.getContext().getString(R.string.reprint_completed_successfully);
                } else if (status == 21) {
                    infoStatus = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                }
            }
        } else if (command == POSHandler.COMMAND_PRINT_RECEIPT) {  //print
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_PRINT_RECEIPT;
                    infoMessage = POSHandler.getContext().getString(R.string.print_completed_successfully);
                } else if (status == 21) {
                    infoStatus = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                } else if (status == 22) {
                    infoStatus = POSHandler.POS_STATUS_NO_PAPER;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                } else if (status == 23) {
                    infoStatus = POSHandler.POS_STATUS_INCORRECT_PRINT_DATA;
                    infoMessage = POSHandler.getContext().getString(R.string.print_data_format_incorrect);
                } else if (status == 24) {
                    infoStatus = POSHandler.POS_STATUS_INCORRECT_LOGO_INDEX;
                    infoMessage = POSHandler.getContext().getString(R.string.logo_index_incorrect);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = POSHandler.POS_STATUS_SUCCESS_PRINT_RECEIPT;
                    infoMessage = POSHandler.getContext().getString(R.string.print_completed_successfully);
                } else if (status == 21) {
                    infoStatus = POSHandler.POS_STATUS_NO_PRINTER_AVAILABLE;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                }
            }
        }
        // A new model is built on every call, so each caller gets its own object and nothing is
        // cached between calls.
        statusMessageModel = new StatusMessageModel();
        statusMessageModel.setInfoMessage(infoMessage);
        statusMessageModel.setInfoStatus(infoStatus);
        return statusMessageModel;
    }
}
