package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs Main as a phone would: create, start, resume, the timer stepping the game, and every frame
 * it asks for drawn into a bitmap, since nothing else calls onDraw here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Device
{
    static final int TRACK_MILLIS = 3000;

    ActivityController<Main> controller;
    Main main;
    Bitmap frame;

    boolean resumed;
    /** false while the view stands for one that draws nothing, as a paused one */
    boolean drawing = true;

    Main start()
    {
        resumed = true;
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        controller = Robolectric.buildActivity(Main.class).create().start().resume().visible();
        main = controller.get();
        return main;
    }

    /** Main made but not resumed: its game, loader and step stand still for a test to drive */
    Main created()
    {
        controller = Robolectric.buildActivity(Main.class).create();
        main = controller.get();
        return main;
    }

    /** one 16 ms frame: the main looper runs, and a frame the timer asked for is drawn */
    void frame()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        Graphics graphics = main.graphics;
        if (drawing && graphics != null && !graphics.drawComplete && graphics.getWidth() > 0)
            draw();
        try
        {
            Thread.sleep(16);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** draws the game view, onDraw and all */
    void draw()
    {
        if (frame == null)
            frame = Bitmap.createBitmap(main.graphics.getWidth(), main.graphics.getHeight(), Bitmap.Config.ARGB_8888);
        main.graphics.draw(canvas(frame));
    }

    /** a canvas that draws bitmaps at their own size, as the view's hardware canvas does */
    static Canvas canvas(Bitmap bitmap)
    {
        Canvas canvas = new Canvas(bitmap);
        canvas.setDensity(Bitmap.DENSITY_NONE);
        return canvas;
    }

    void until(String what, BooleanSupplier condition)
    {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.nanoTime() < deadline);
            frame();
        }
    }

    void frames(int count)
    {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** a touch at game units x, y, below the banner */
    void touch(int action, float x, float y)
    {
        float px = x * main.game.zoom / 60f;
        float py = y * main.game.zoom / 60f + (main.ads.adsPosition == 0 ? main.ads.bannerHeight : 0);
        MotionEvent event = MotionEvent.obtain(0, 0, action, px, py, 0);
        main.onTouchEvent(event);
        event.recycle();
    }

    boolean manual;

    /**
     * Main's timer stops, and tick() then does what its task does, one 50 ms frame at a time. With
     * no frame drawn the task does nothing, and a task that runs after it on the timer's thread
     * shows that a tick under way has ended.
     */
    void takeOverTimer()
    {
        main.graphics.drawComplete = false;
        CountDownLatch ticked = new CountDownLatch(1);
        main.timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                ticked.countDown();
            }
        }, 0);
        try
        {
            assertTrue(ticked.await(20, TimeUnit.SECONDS));
        }
        catch (InterruptedException e)
        {
            throw new AssertionError(e);
        }
        main.timer.cancel();
        manual = true;
    }

    void tick()
    {
        Game game = main.game;
        Control control = main.control;
        game.step = 1;
        if (control.nextCalc || control.mouseMode == Control.MOUSE_UP)
        {
            control.nextCalc = false;
            control.getMouse(game.step);
        }
        main.step.next(main, null, main, game, control, main.loader, main.sound);
        if (!game.idle || !game.idle1)
            draw();
        if (control.mouseMode == Control.MOUSE_UP)
            game.clickZone.startSelectedId = -1;
        game.switchMode = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void ticks(int count)
    {
        for (int i = 0; i < count; i++)
            tick();
    }

    /** ticks until the condition holds, a thousand at most */
    void tickUntil(String what, BooleanSupplier condition)
    {
        for (int i = 0; !condition.getAsBoolean(); i++)
        {
            assertTrue("never came: " + what, i < 1000);
            tick();
        }
    }

    /** Main started, its timer taken over, on the main menu */
    void menu()
    {
        start();
        takeOverTimer();
        tickUntil("the main menu", () -> main.game.appMode == 3 && main.game.gameMode == 100);
    }

    void press(float x, float y)
    {
        touch(MotionEvent.ACTION_DOWN, x, y);
        tick();
    }

    void moveTo(float x, float y)
    {
        touch(MotionEvent.ACTION_MOVE, x, y);
        tick();
    }

    void release(float x, float y)
    {
        touch(MotionEvent.ACTION_UP, x, y);
        ticks(2);
    }

    void tap(float x, float y)
    {
        press(x, y);
        release(x, y);
    }

    void key(int keyCode)
    {
        main.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ticks(2);
    }

    @After
    public void stop()
    {
        if (controller == null || main.game == null)
            return;
        if (resumed)
        {
            controller.pause();
            if (!manual)
                until("the timer to stop", () -> main.timerCancelled);
        }
        controller.destroy();
    }
}
