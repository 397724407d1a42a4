/*
 * Robolectric tests that drive MainActivity through its real views and dialogs and then check the
 * result as pixels of the rendered drawing view. The helpers press a toolbar button, then answer
 * the dialog it opens or hand back a result for the activity it started. A stroke is always a
 * horizontal line at a chosen y, so pixel offsets from that line measure the brush width. Music
 * state is read from the activity's private player field.
 */
package org.jalmerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which every pixel assertion needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DrawingView drawView;

    @Before
    public void launch() {
        // Registers a 5000 ms length for the song resource, so the shadow player can prepare it
        // and later reach its end.
        String song = RuntimeEnvironment.getApplication().getString(R.string.song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // setup runs create, start and resume, so the song starts and the view is laid out before
        // each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        drawView = activity.findViewById(R.id.drawing);
    }

    @Test
    public void launchShowsTemplate6FirstColourSelectedAndPlaysSong() throws Exception {
        // No stroke reaches the corner, so pixel (5, 5) shows only the background template.
        assertEquals(template(6), pixel(5, 5));
        LinearLayout palette = activity.findViewById(R.id.paint_colors);
        assertTrue(shows((ImageButton) palette.getChildAt(0), R.drawable.paint_pressed));
        assertTrue(shows((ImageButton) palette.getChildAt(1), R.drawable.paint));
        assertTrue(player().isPlaying());
    }

    @Test
    public void touchesPaintInCurrentColourOverTemplate() {
        stroke(100);
        assertEquals(0xFF660000, pixel(30, 100));
        // y 130 is 30 pixels off the stroke line, beyond the fine brush, so the template shows
        // there.
        assertEquals(template(6), pixel(30, 130));
    }

    @Test
    public void paletteClickSetsColourMovesHighlightEndsEraseAndRestoresLastSize() {
        // The draw dialog sets large and the eraser dialog then sets fine; clicking a colour must
        // bring back large and turn erase off.
        chooseSize(R.id.draw_btn, R.id.large_brush);
        chooseSize(R.id.erase_btn, R.id.fine_brush);
        LinearLayout palette = activity.findViewById(R.id.paint_colors);
        palette.getChildAt(5).performClick();
        assertTrue(shows((ImageButton) palette.getChildAt(5), R.drawable.paint_pressed));
        assertTrue(shows((ImageButton) palette.getChildAt(0), R.drawable.paint));
        stroke(100);
        // y 112 is 12 pixels off the line and inked only at large width, so this checks both the
        // restored size and that erase ended; child 5 paints 0xFF0000FF.
        assertEquals(0xFF0000FF, pixel(30, 112));
    }

    @Test
    public void brushDialogSetsChosenSize() {
        chooseSize(R.id.draw_btn, R.id.medium_brush);
        stroke(100);
        // With the medium brush, 8 pixels off the line is inked and 13 is not.
        assertEquals(0xFF660000, pixel(30, 108));
        assertEquals(template(6), pixel(30, 113));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eraserUncoversTemplate() {
        chooseSize(R.id.draw_btn, R.id.large_brush);
        stroke(100);
        chooseSize(R.id.erase_btn, R.id.medium_brush);
        stroke(100);
        // A medium eraser over a large stroke clears the centre back to the template but leaves
        // the stroke's outer edge at y 112.
        assertEquals(template(6), pixel(30, 100));
        assertEquals(0xFF660000, pixel(30, 112));
    }

    @Test
    public void newCanvasDialogClearsStrokesAndSetsBlankOrTemplate() {
        stroke(100);
        chooseCanvas(0);
        // Choosing number 0 gives a blank white canvas, and the earlier stroke is gone.
        assertEquals(Color.WHITE, pixel(30, 100));
        chooseCanvas(18);
        assertEquals(template(18), pixel(30, 100));
    }

    @Test
    public void nextWrapsFrom18AndPrevStaysAt1() {
        chooseCanvas(18);
        // Next from template 18 wraps round to template 1.
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(template(1), pixel(5, 5));
        stroke(100);
        activity.findViewById(R.id.prev_btn).performClick();
        // Prev at template 1 stays on template 1 but clears the stroke drawn just before.
        assertEquals(template(1), pixel(30, 100));
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(template(2), pixel(5, 5));
    }

    @Test
    public void saveAfterYesStoresDrawingAndCancelStoresNothing() {
        stroke(100);
        // Cancelling the save dialog must leave the gallery empty; only yes writes an image.
        answer(R.id.save_btn, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, galleryCount());
        answer(R.id.save_btn, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Drawing saved to Gallery!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, galleryCount());
    }

    @Test
    public void openedPhotoBecomesCanvasAndCancelledPickChangesNothing() throws Exception {
        // Inserts a 20 by 20 solid green PNG into the shadow MediaStore so the open flow has a
        // real photo to load.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap green = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        stroke(100);
        pick(R.id.open_btn, Activity.RESULT_CANCELED, null);
        assertEquals(0xFF660000, pixel(30, 100));
        // The song is not playing after the pick was cancelled; a successful pick leaves it
        // playing again.
        assertFalse(player().isPlaying());

        Intent pick = pick(R.id.open_btn, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo replaces the background, and the stroke at y 100 no longer shows over it.
        assertEquals(0xFF00FF00, pixel(30, 100));
        assertTrue(player().isPlaying());
    }

    @Test
    public void pickedColourBecomesDrawingColourAndCancelKeepsIt() {
        pick(R.id.color_btn, Activity.RESULT_CANCELED, null);
        stroke(100);
        assertEquals(0xFF660000, pixel(30, 100));

        activity.findViewById(R.id.color_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColorPicker.class.getName(), started.getComponent().getClassName());
        // Launches the picker from the intent that MainActivity started, so the test goes through
        // the real picker screen.
        ColorPicker picker = Robolectric.buildActivity(ColorPicker.class, started).setup().get();
        ((SeekBar) picker.findViewById(R.id.green)).setProgress(0x99);
        ((SeekBar) picker.findViewById(R.id.blue)).setProgress(0x33);
        picker.findViewById(R.id.ok).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and extra back to MainActivity as if the picker had
        // returned.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Drawn at y 200 so the new colour cannot be confused with the earlier stroke at y 100.
        stroke(200);
        assertEquals(0xFF009933, pixel(30, 200));
    }

    @Test
    public void musicDialogPausesByHandUntilRestarted() throws Exception {
        ImageButton pauseBtn = activity.findViewById(R.id.pause_btn);
        answer(R.id.pause_btn, AlertDialog.BUTTON_POSITIVE);
        assertFalse(player().isPlaying());
        assertTrue(shows(pauseBtn, R.drawable.button_grey_play));

        // A colour pick on its own must not resume a song that was paused by hand.
        pick(R.id.color_btn, Activity.RESULT_OK, new Intent().putExtra("ColorIs", "#FF0000FF"));
        assertFalse(player().isPlaying());

        // Moving to 2000 ms and then checking for a smaller position shows that yes restarts the
        // song from the start.
        shadowOf(player()).setCurrentPosition(2000);
        answer(R.id.pause_btn, AlertDialog.BUTTON_POSITIVE);
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() < 2000);
        assertTrue(shows(pauseBtn, R.drawable.button_grey_pause));
    }

    @Test
    public void exitStopsMusicAndFinishes() throws Exception {
        // Makes the shadow player emulate how a real player handles calls made in the wrong state,
        // so the stopped player has to come through the pause that follows.
        shadowOf(player()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        activity.findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());
        // Runs onPause after exit; the player must still be STOPPED afterwards.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player()).getState());
    }

    @Test
    public void leavingPausesMusicAndShowsPlay() throws Exception {
        controller.pause();
        assertFalse(player().isPlaying());
        assertTrue(shows(activity.findViewById(R.id.pause_btn), R.drawable.button_grey_play));
    }

    @Test
    public void songEndShowsPlay() {
        // Runs the main looper 100 ms past the 5000 ms length set in launch, so the completion
        // callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(shows(activity.findViewById(R.id.pause_btn), R.drawable.button_grey_play));
    }

    /**
     * Down at x 20, a move to the middle, and up at width minus 20; the up commits the stroke, and
     * x 30 lies inside it.
     */
    private void stroke(int y) {
        int width = drawView.getWidth();
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, width / 2, y, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width - 20, y, 0));
    }

    private void chooseSize(int button, int size) {
        activity.findViewById(button).performClick();
        // Clicks the size button inside the dialog that the toolbar button just opened.
        ShadowDialog.getLatestDialog().findViewById(size).performClick();
    }

    private void chooseCanvas(int number) {
        activity.findViewById(R.id.new_btn).performClick();
        // Canvas choices have ids "image" plus the number, looked up by name at run time.
        int id = activity.getResources().getIdentifier("image" + number, "id", "org.jalmerio");
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void answer(int button, int which) {
        activity.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idles the main looper so work posted by the dialog button runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent pick(int button, int resultCode, Intent result) {
        activity.findViewById(button).performClick();
        // Robolectric records the started intent instead of launching it, and receiveResult
        // delivers the result to the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, resultCode, result);
        return started;
    }

    private int galleryCount() {
        // Counts every row in the shadow MediaStore, the photo inserted by a test included.
        return activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    private MediaPlayer player() throws Exception {
        // Reads the private field mp by reflection, because the activity exposes no getter for it.
        Field field = MainActivity.class.getDeclaredField("mp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    private int pixel(int x, int y) {
        // Renders the whole view, including background, committed bitmap and live path, into a
        // fresh bitmap so the pixel read matches what the screen shows.
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private int template(int number) {
        int id = activity.getResources().getIdentifier("image" + number, "drawable", "org.jalmerio");
        // Compares against the drawable's own top-left pixel, so it relies on that colour showing
        // at the sampled points after scaling.
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0);
    }

    private boolean shows(ImageButton button, int drawable) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), drawable);
        // sameAs compares the bitmaps pixel by pixel, so the check holds only if the button's
        // image is that drawable unchanged.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(expected);
    }
}
