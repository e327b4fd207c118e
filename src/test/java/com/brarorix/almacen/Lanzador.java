package com.brarorix.almacen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android's launcher does and prints the screen that shows.
 * Not part of the test run: mvn test -Dtest=Lanzador
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

    @Test
    public void lanzar() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity actividad = null;
        // Each screen of the app that the shown one starts is started in turn, as Android would;
        // an intent for another app (the permission prompt) is left alone.
        while (intent != null && intent.getComponent() != null) {
            actividad = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(actividad).getNextStartedActivity();
        }
        System.out.println("Pantalla: " + actividad.getClass().getSimpleName() + " (" + actividad.getTitle() + ")");
        imprimir(actividad.findViewById(android.R.id.content));
    }

    private static void imprimir(View vista) {
        if (!vista.isShown()) return;
        if (vista instanceof EditText) {
            EditText campo = (EditText) vista;
            System.out.println("  [campo] " + campo.getText() + (campo.getHint() == null ? "" : " (" + campo.getHint() + ")"));
        } else if (vista instanceof Button) {
            System.out.println("  [botón] " + ((Button) vista).getText());
        } else if (vista instanceof TextView) {
            System.out.println("  " + ((TextView) vista).getText());
        } else if (vista instanceof ImageButton) {
            System.out.println("  [botón] " + vista.getContentDescription());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                imprimir(((ViewGroup) vista).getChildAt(i));
        }
    }
}
