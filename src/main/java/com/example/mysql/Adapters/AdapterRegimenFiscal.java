package com.example.mysql.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.example.mysql.Estructura.RegimenFiscal;

import java.util.List;

/**
 * Tax regimes of alta_cliente's combo, one row of item_regimen_fiscal each.
 */
public class AdapterRegimenFiscal extends ArrayAdapter<RegimenFiscal> {
    public AdapterRegimenFiscal(Context context, int resource, List<RegimenFiscal> items) {
        super(context, resource, items);
    }
}
