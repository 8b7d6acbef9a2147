package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.mysql.background.BackGroundService;

import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Flujo's steps for the tag and station screens, with the BackGroundService run in place. */
public abstract class FlujoEstacion extends Flujo {
    Application app = RuntimeEnvironment.getApplication();
    /** The lines that the last service run handed to BackGroundImpresion. */
    List<String> impresion;

    /** Opens the screen started next, checking that it is the expected one. */
    static <T extends Activity> T siguiente(Class<T> pantalla) throws InterruptedException {
        Intent intent = siguiente();
        assertEquals(pantalla.getName(), intent.getComponent().getClassName());
        return abrir(pantalla, intent);
    }

    boolean nada() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).peekNextStartedActivity() == null;
    }

    /** Runs the BackGroundService that was started; the screen it opens next. */
    Intent ejecutar() throws Exception {
        Intent intent = servicio();
        assertEquals(BackGroundService.class.getName(), intent.getComponent().getClassName());
        Method m = BackGroundService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(Robolectric.buildService(BackGroundService.class, intent).create().get(), intent);
        Intent imprimir = shadowOf(app).getNextStartedService();
        impresion = imprimir == null ? null : imprimir.getStringArrayListExtra("impresion");
        return shadowOf(app).getNextStartedActivity();
    }

    /** The message of the confirmacion screen that the service opens. */
    String mensaje() throws Exception {
        Intent intent = ejecutar();
        assertEquals(confirmacion.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("mensaje");
    }

    static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void cumple(java.util.function.BooleanSupplier cond) throws InterruptedException {
        esperar(cond);
        assertTrue(cond.getAsBoolean());
    }
}
