/*
 * Feeds a list of Choferes to a dropdown through the platform's one-line dropdown row layout, so
 * every driver in the given list becomes one row.
 */
package com.example.mysql.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.example.mysql.Estructura.Choferes;

import java.util.List;

/**
 * Driver list for obtner_choferes' combo_choferes.
 */
public class AdapterChoferes extends ArrayAdapter<Choferes> {
    public AdapterChoferes(Context context, List<Choferes> choferes) {
        super(context, android.R.layout.simple_dropdown_item_1line, choferes);
    }
}
