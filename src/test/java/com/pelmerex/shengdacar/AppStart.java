package com.pelmerex.shengdacar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: `mvn test -Dtest=AppStart`. AppTestBase has started the stub server, set the proxy
 * and made the data folder; this sets the location, launches LogoActivity, lets the main looper
 * and the network run until MainActivity shows, and prints and saves (target/start/) each screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // the location setting: the fix that the location stand-in hands the app
        System.setProperty("location.latitude", "31.230416");
        System.setProperty("location.longitude", "121.473701");
        System.setProperty("location.city", "上海市");
        System.setProperty("location.address", "上海市黄浦区人民大道200号");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        show("1-splash", logo.getWindow().getDecorView());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        show("2-update", update.getWindow().getDecorView());
        // "取消升级": go on with this version
        ((Button) update.findViewById(R.id.button_pop_onebutton_right)).performClick();
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Intent intent = shadowOf(logo).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> PelmerexCarAplication.getInstance().isCityListComplite());
        settle(2000);
        show("3-main", main.getWindow().getDecorView());
    }

    private static void show(String name, View v) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        new File("target/start").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + texts(v));
    }
}
