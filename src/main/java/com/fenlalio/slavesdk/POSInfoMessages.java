package com.fenlalio.slavesdk;

class POSInfoMessages {

    public static StatusMessageModel getMessage(int command, int stage, int status) {
        StatusMessageModel statusMessageModel;

        String infoMessage = "";
        int infoStatus = 0;
        if (status == 29) {
            infoStatus = 6;
            infoMessage = POSHandler.getContext().getString(R.string.no_update_found);
        } else if (status == 25) {
            infoStatus = 10;
            infoMessage = POSHandler.getContext().getString(R.string.activation_required);
        } else if (status == 34) {
            infoStatus = 8;
            infoMessage = POSHandler.getContext().getString(R.string.optional_update_found);
        } else if (status == 26) {
            infoStatus = 7;
            infoMessage = POSHandler.getContext().getString(R.string.mandatory_update_found);
        } else if (status == 13) {
            infoStatus = 2;
            infoMessage = POSHandler.getContext().getString(R.string.user_cancel_the_operation);
        } else if (stage == 5 && status == 0) {
            infoStatus = 0;
            infoMessage = POSHandler.getContext().getString(R.string.operation_completed_successfully);
        } else if (status == 1) {
            infoStatus = 4;
            infoMessage = POSHandler.getContext().getString(R.string.terminal_is_busy);
        } else if (status == 38) {
            infoStatus = 5;
            infoMessage = POSHandler.getContext().getString(R.string.unsupported_sdk_version);
        } else if (status == 36) {
            infoStatus = 12;
            infoMessage = POSHandler.getContext().getString(R.string.deactivation_not_completed);
        } else if (status == 2) {
            infoStatus = 3;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        } else if (status == 3) {
            infoStatus = 3;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        } else if (status == 4) {
            infoStatus = 3;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        } else if (status == 15) {
            infoStatus = 3;
            infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
        }
        if (command == 4) {
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 17;
                    infoMessage = POSHandler.getContext().getString(R.string.wait_activation_required);
                }
            } else if (stage == 4) {
                if (status == 0) {
                    infoStatus = 11;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_processing);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 31;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_completed_successfully);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 27) {
                    infoStatus = 13;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_not_required);
                } else if (status == 28) {
                    infoStatus = 14;
                    infoMessage = POSHandler.getContext().getString(R.string.activation_completed_unsuccessfully);
                } else if (status == 35) {
                    infoStatus = 15;
                    infoMessage = POSHandler.getContext().getString(R.string.wrong_activation_code);
                }
            }
        } else if (command == 5) {
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 18;
                    infoMessage = POSHandler.getContext().getString(R.string.wait_deactivation_required);
                }
            } else if (stage == 4) {
                if (status == 0) {
                    infoStatus = 11;
                    infoMessage = POSHandler.getContext().getString(R.string.deactivation_processing);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 32;
                    infoMessage = POSHandler.getContext().getString(R.string.deactivation_completed_successfully);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 33) {
                    infoStatus = 12;
                    infoMessage = POSHandler.getContext().getString(R.string.deactivation_completed_unsuccessfully);
                } else if (status == 35) {
                    infoStatus = 16;
                    infoMessage = POSHandler.getContext().getString(R.string.wrong_deactivation_code);
                }
            }
        } else if (command == 6) {
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 9;
                    infoMessage = POSHandler.getContext().getString(R.string.update_processing);
                }
            } else if (stage == 4) {
                if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 33;
                    infoMessage = POSHandler.getContext().getString(R.string.update_completed_successfully);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 30) {
                    infoStatus = 19;
                    infoMessage = POSHandler.getContext().getString(R.string.update_completed_unsuccessfully);
                }
            }
        } else if (command == 1) {
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 1;
                    infoMessage = POSHandler.getContext().getString(R.string.pending_user_interaction_purchase);
                }
            } else if (stage == 2) {

                if (status == 5) {
                    infoStatus = 24;
                    infoMessage = POSHandler.getContext().getString(R.string.no_card_found);
                } else if (status == 6) {
                    infoStatus = 25;
                    infoMessage = POSHandler.getContext().getString(R.string.card_not_supported);
                } else if (status == 7) {
                    infoStatus = 26;
                    infoMessage = POSHandler.getContext().getString(R.string.card_chip_error);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 3) {
                if (status == 0) {
                    infoStatus = 11;
                    infoMessage = POSHandler.getContext().getString(R.string.processing);
                } else if (status == 9) {
                    infoStatus = 27;
                    infoMessage = POSHandler.getContext().getString(R.string.invalid_pin);
                } else if (status == 10) {
                    infoStatus = 28;
                    infoMessage = POSHandler.getContext().getString(R.string.maximum_pin_tries_reached);
                } else if (status == 11) {
                    infoStatus = 29;
                    infoMessage = POSHandler.getContext().getString(R.string.pin_check_online);
                }
            } else if (stage == 4) {
                if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 34;
                    infoMessage = POSHandler.getContext().getString(R.string.purchase_completed_successfully);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                } else if (status == 22) {
                    infoStatus = 22;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                }
            }
        } else if (command == 2) {
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 1;
                    infoMessage = POSHandler.getContext().getString(R.string.pending_user_interaction_refund);
                }
            } else if (stage == 2) {
                if (status == 5) {
                    infoStatus = 24;
                    infoMessage = POSHandler.getContext().getString(R.string.no_card_found);
                } else if (status == 6) {
                    infoStatus = 25;
                    infoMessage = POSHandler.getContext().getString(R.string.card_not_supported);
                } else if (status == 7) {
                    infoStatus = 26;
                    infoMessage = POSHandler.getContext().getString(R.string.card_chip_error);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 3) {
                if (status == 0) {
                    infoStatus = 11;
                    infoMessage = POSHandler.getContext().getString(R.string.processing);
                } else if (status == 9) {
                    infoStatus = 27;
                    infoMessage = POSHandler.getContext().getString(R.string.invalid_pin);
                } else if (status == 10) {
                    infoStatus = 28;
                    infoMessage = POSHandler.getContext().getString(R.string.maximum_pin_tries_reached);
                } else if (status == 11) {
                    infoStatus = 29;
                    infoMessage = POSHandler.getContext().getString(R.string.pin_check_online);
                }
            } else if (stage == 4) {
                if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 35;
                    infoMessage = POSHandler.getContext().getString(R.string.refund_completed_successfully);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.operation_not_permitted);
                } else if (status == 22) {
                    infoStatus = 22;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                }
            }
        } else if (command == 7) {  //reprint
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 37;
                    infoMessage = POSHandler.getContext().getString(R.string.reprint_completed_successfully);
                } else if (status == 14) {
                    infoStatus = 3;
                    infoMessage = POSHandler.getContext().getString(R.string.internal_error_occurred);
                } else if (status == 17) {
                    infoStatus = 20;
                    infoMessage = POSHandler.getContext().getString(R.string.no_transaction_for_reprint);
                } else if (status == 21) {
                    infoStatus = 21;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                } else if (status == 22) {
                    infoStatus = 22;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 37;
                    infoMessage = POSHandler.getContext().getString(R.string.reprint_completed_successfully);
                } else if (status == 21) {
                    infoStatus = 21;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                }
            }
        } else if (command == 8) {  //print
            if (stage == 1) {
                if (status == 0) {
                    infoStatus = 42;
                    infoMessage = POSHandler.getContext().getString(R.string.print_completed_successfully);
                } else if (status == 21) {
                    infoStatus = 21;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                } else if (status == 22) {
                    infoStatus = 22;
                    infoMessage = POSHandler.getContext().getString(R.string.no_printer_paper);
                } else if (status == 23) {
                    infoStatus = 40;
                    infoMessage = POSHandler.getContext().getString(R.string.print_data_format_incorrect);
                } else if (status == 24) {
                    infoStatus = 41;
                    infoMessage = POSHandler.getContext().getString(R.string.logo_index_incorrect);
                }
            } else if (stage == 5) {
                if (status == 0) {
                    infoStatus = 42;
                    infoMessage = POSHandler.getContext().getString(R.string.print_completed_successfully);
                } else if (status == 21) {
                    infoStatus = 21;
                    infoMessage = POSHandler.getContext().getString(R.string.terminal_dosnt_have_printer);
                }
            }
        }
        statusMessageModel = new StatusMessageModel();
        statusMessageModel.setInfoMessage(infoMessage);
        statusMessageModel.setInfoStatus(infoStatus);
        return statusMessageModel;
    }
}
