// Stand-in for the Printooth Bluetooth printing library (not served by any registry): lists the
// bonded Bluetooth devices; the one picked becomes the paired printer (RESULT_OK).
package com.mazenrashed.printooth.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mazenrashed.printooth.Printooth;

import java.util.ArrayList;

public class ScanningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final ArrayList<BluetoothDevice> devices = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (adapter != null && adapter.isEnabled()) devices.addAll(adapter.getBondedDevices());
        for (BluetoothDevice d : devices) names.add(d.getName() + "\n" + d.getAddress());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice d = devices.get(position);
                Printooth.INSTANCE.setPrinter(d.getName(), d.getAddress());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
