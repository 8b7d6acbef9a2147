package com.example.mysql;

import android.content.Intent;
import android.view.View;

import com.example.mysql.databinding.ActivityBombas2Binding;

/**
 * The pump grid of bombas, used to pick the pump for Perifericos: hands the pump back to it with
 * origen and id_cliente.
 */
public class bombas2 extends bombas {

    @Override
    protected View vista() {
        return ActivityBombas2Binding.inflate(getLayoutInflater()).getRoot();
    }

    @Override
    protected void seleccionar(int n) {
        Intent i = new Intent(this, Perifericos.class);
        i.putExtra("origen", origen);
        i.putExtra("id_cliente", id_cliente);
        i.putExtra("id_bomba", n);
        startActivity(i);
        finish();
    }
}
