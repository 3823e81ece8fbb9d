package com.garnobex.diamondmosaic;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * Starts the game and lets it run for a few seconds, then writes the last frame to
 * target/screen.png: mvn test -Dtest=Launcher
 */
public class Launcher extends Device
{
    @Test
    public void run() throws Exception
    {
        start();
        long end = System.currentTimeMillis() + Long.getLong("seconds", 6) * 1000;
        while (System.currentTimeMillis() < end)
            frame();
        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
