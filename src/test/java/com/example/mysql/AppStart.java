/*
 * Starts the app's first screen under Robolectric, with its configuration written straight into
 * the preferences. It then follows each started activity in turn and prints the visible widgets of
 * every screen. siguiente() builds whichever activity the current one last started, from its
 * Intent, and hands it to mostrar(), which walks the view tree recursively. The optional login
 * step fills the fields, clicks, and waits through Espera until a toast or a new activity appears.
 */
package com.example.mysql;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The README's start command: starts the app (Presentacion) under Robolectric with the settings
 * given as -Durl (none by default) and -Did_aplicacion, prints what each screen shows as it moves
 * on and, given -Dusuario with -Dpassword or -Dpin, logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void arranca() throws Exception {
        // These values are committed before the first activity is built, so that screen can read
        // them when it starts. url defaults to "" and id_aplicacion to 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferenciasConfig", Context.MODE_PRIVATE).edit()
                .putString("url", System.getProperty("url", ""))
                .putInt("id_aplicacion", Integer.getInteger("id_aplicacion", 1)).commit();
        Activity pantalla = Robolectric.buildActivity(Presentacion.class).setup().get();
        mostrar(pantalla);
        // Moving the main looper's clock on by 2 s runs any work posted with a delay of up to 2 s;
        // the assertion below expects that to have started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pantalla = siguiente(pantalla);
        assertEquals(MainActivity.class, pantalla.getClass());

        String usuario = System.getProperty("usuario");
        // Without -Dusuario the run stops at the login screen.
        if (usuario == null) return;
        ((EditText) pantalla.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) pantalla.findViewById(R.id.txtPassword)).setText(System.getProperty("password", ""));
        ((EditText) pantalla.findViewById(R.id.txtPin)).setText(System.getProperty("pin", ""));
        pantalla.findViewById(R.id.btnIngresar).performClick();
        // A final copy is needed because the lambda below cannot capture pantalla, which is
        // reassigned.
        final Activity login = pantalla;
        // Either outcome ends the wait: a toast is printed as a notice, otherwise the started
        // screen is opened and printed.
        Espera.hasta(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        if (ShadowToast.getLatestToast() != null) System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
        else siguiente(login);
    }

    static Activity siguiente(Activity actual) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // start.
        Intent intent = shadowOf(actual).getNextStartedActivity();
        // The class is loaded by name from the intent's component and built with that same intent,
        // so its extras reach the new screen as they would in the app.
        Activity pantalla = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        mostrar(pantalla);
        return pantalla;
    }

    static void mostrar(Activity pantalla) {
        System.out.println("== " + pantalla.getClass().getSimpleName());
        // Walking from the decor view covers the whole window, not only the content layout.
        mostrar(pantalla.getWindow().getDecorView());
    }

    static void mostrar(View v) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // A view without an id prints an empty id.
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        // TextView is tested first, so EditText and Button, both TextView subclasses, print their
        // text and hint rather than being treated as containers.
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String hint = t.getHint() == null ? "" : " (" + t.getHint() + ")";
            System.out.println("  " + v.getClass().getSimpleName() + " " + id + ": " + t.getText() + hint);
        } else if (v instanceof ProgressBar) {
            System.out.println("  ProgressBar " + id);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) mostrar(((ViewGroup) v).getChildAt(i));
        }
    }
}
