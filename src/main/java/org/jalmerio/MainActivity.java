/*
 * Runs a colouring screen that puts a DrawingView over a chosen picture background while
 * background music plays. onClick routes every toolbar button to a brush or eraser size dialog, a
 * music pause or restart dialog, a save-to-Gallery dialog, a canvas chooser, next/previous canvas
 * stepping, or an external gallery or colour picker. The one MediaPlayer is shared by onCreate,
 * the button handlers, the lifecycle callbacks and onActivityResult. Before a picker opens, the
 * music is paused and PlayerPaused is set; when a result comes back, the music resumes only if the
 * user had not paused it by hand. WhichDrawing keeps the number of the current stock picture so
 * the next and previous buttons can step through pictures 1 to 18.
 */
package org.jalmerio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.UUID;

/**
 * Registers itself as the click listener for every toolbar button and as the completion listener
 * of its MediaPlayer, so both kinds of event arrive at methods of this activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener
{
    //currently selected paint button
    private ImageButton currPaint, drawBtn, eraseBtn, newBtn, saveBtn, nextBtn, prevBtn, colorBtn, opacityBtn, openBtn, pauseBtn,exitBtn;


    private String currentOpacityCode = "80";
    /**
     * color receives the tag string of the swatch last chosen in paintClicked; the colour picker
     * path passes its colour straight to drawView and does not update this field.
     */
    private String color = "", stringToReplace="", oldColor = "";


    /**
     * Number, from 1 to 18, of the stock picture now under the canvas. It starts at 6 to match the
     * image6 background that onCreate sets. The canvas chooser, next and prev write it, and the
     * two stepping buttons compute from it. Being static, it belongs to the class and not to one
     * activity instance.
     */
    private static int WhichDrawing = 6;

    /**
     * Single player for the background song. It is created in onCreate, reset and restarted by
     * playbackground, paused around pickers and in onPause, and released in onDestroy, after which
     * it must not be touched.
     */
    private MediaPlayer mp;

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them.
     */
    private static final int RESULT_LOAD_IMG = 1, RESULT_GET_COLOR = 2, RESULT_COLORING = 3;
    /**
     * PlayerPaused marks a pause done automatically before a picker opens. ManuallyPaused marks a
     * pause the user chose in the play/pause dialog. onActivityResult resumes the music only when
     * the first is true and the second false, so a user's own pause is kept.
     */
    private boolean PlayerPaused = false, ManuallyPaused = false, Editing = false;
    /**
     * Canvas view. Every canvas change calls startNew on it and then replaces its background, and
     * brush, eraser and colour choices go to it through setters.
     */
    private DrawingView drawView;
    /**
     * Brush widths read once in onCreate and reused by both the brush dialog and the eraser
     * dialog.
     */
    private float smallBrush, mediumBrush, largeBrush, fineBrush;


    /**
     * Wires the layout, the brush sizes, the toolbar listeners and the music in that order.
     * pauseBtn must be looked up before any MediaPlayer callback can use it, and drawView before
     * the brush sizes are applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //get drawing view
        drawView = findViewById(R.id.drawing);

        //get the palette and first color button
        LinearLayout paintLayout = findViewById(R.id.paint_colors);
        // The first child of the palette layout counts as the selected swatch at start-up, so
        // paintClicked has a previous button to restore to the normal look.
        currPaint = (ImageButton) paintLayout.getChildAt(0);
        currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));

        //brush sizes from the integer resources
        fineBrush = getResources().getInteger(R.integer.fine_size);
        // Integer resources are widened to float because setBrushSize takes a float, for example
        // an integer resource of 20 becomes 20.0f.
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);


        drawBtn = findViewById(R.id.draw_btn);
        drawBtn.setOnClickListener(this);

        // The brush is set to medium here and later set to fine before onCreate returns, so the
        // user starts drawing with the fine width.
        drawView.setBrushSize(mediumBrush);

        //erase button
        eraseBtn = findViewById(R.id.erase_btn);
        eraseBtn.setOnClickListener(this);

        //new button
        newBtn = findViewById(R.id.new_btn);
        newBtn.setOnClickListener(this);

        //save button
        saveBtn = findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        //open button
        openBtn = findViewById(R.id.open_btn);
        openBtn.setOnClickListener(this);

        pauseBtn = findViewById(R.id.pause_btn);
        pauseBtn.setOnClickListener(this);

        prevBtn = findViewById(R.id.prev_btn);
        prevBtn.setOnClickListener(this);

        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);

        colorBtn = findViewById(R.id.color_btn);
        colorBtn.setOnClickListener(this);

        // The completion listener must be attached before playbackground starts the song, so the
        // end of the first play already switches the pause button back to its play icon.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        playbackground();

        drawView.setBrushSize(fineBrush);
        drawView.setBackgroundColor(Color.WHITE);
        // The image6 resource becomes the view's background in place of the white colour set just
        // above; this pairs with the initial WhichDrawing value of 6.
        drawView.setBackgroundResource(R.drawable.image6);

        exitBtn = findViewById(R.id.exit_btn);
        exitBtn.setOnClickListener(this);

    }

    /**
     * Plays the song named by the R.string.song resource from the start. It is used at start-up
     * and by the Restart choice of the play/pause dialog.
     */
    public void playbackground()
    {
        try {
                // reset returns the player to its idle state whether it was playing, paused or
                // completed, which is needed before setDataSource can be called on it again.
                mp.reset();
                mp.setDataSource(getApplicationContext(), Uri.parse(getResources().getString(R.string.song)));
                // prepare blocks until the source is ready, so start can be called right after it.
                mp.prepare();
                mp.start();

        } catch (IllegalArgumentException e) {
            // Any of the three failures is only printed. The player is then left without a started
            // song, isPlaying returns false, and the pause dialog will offer a restart.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //user clicked paint
    public void paintClicked(View view)
    {
        // Choosing a swatch always leaves eraser mode and brings back the last drawing width. The
        // eraser dialog does not call setLastBrushSize, so that width is the last one picked in
        // the brush dialog.
        drawView.setErase(false);
        drawView.setBrushSize(drawView.getLastBrushSize());

        // Tapping the swatch that is already selected changes neither the colour nor the swatch
        // images.
        if(view!=currPaint){

            ImageButton imgView = (ImageButton)view;
            //update color
            color = view.getTag().toString();
            drawView.setColor(color);

            //update ui
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
            currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));
            // The pressed look moves from the old swatch to the new one, and the new one becomes
            // the reference for the next comparison.
            currPaint=imgView;
        }
    }

    //on click listener for the buttons
    @Override
    public void onClick(View view){

        // The id is checked by a chain of separate if statements; each id matches only one branch,
        // so only one action runs per click.
        if(view.getId()==R.id.exit_btn)
        {
            if(mp.isPlaying())
            {
                mp.stop();
            }
            // finish starts the activity's shutdown; onDestroy then releases the player that was
            // just stopped.
            finish();
        }

        //draw button clicked
        if(view.getId()==R.id.draw_btn)
        {
            // A fresh dialog is built on each tap. Each of its four size buttons leaves eraser
            // mode, sets the width and records it as the last brush size before closing the
            // dialog.
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setTitle("Brush size:");
            brushDialog.setContentView(R.layout.brush_chooser);

            ImageButton fineBrushBtn = brushDialog.findViewById(R.id.fine_brush);
            fineBrushBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(false);
                    drawView.setBrushSize(fineBrush);
                    // Recording the width here is what lets paintClicked bring it back after the
                    // eraser has been used at another size.
                    drawView.setLastBrushSize(fineBrush);
                    brushDialog.dismiss();
                }
            });

            ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
            smallBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(false);
                    drawView.setBrushSize(smallBrush);
                    drawView.setLastBrushSize(smallBrush);
                    brushDialog.dismiss();
                }
            });
            ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
            mediumBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(false);
                    drawView.setBrushSize(mediumBrush);
                    drawView.setLastBrushSize(mediumBrush);
                    brushDialog.dismiss();
                }
            });
            ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
            largeBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(false);
                    drawView.setBrushSize(largeBrush);
                    drawView.setLastBrushSize(largeBrush);
                    brushDialog.dismiss();
                }
            });
            // The dialog is shown without waiting; the chosen size is applied later, inside the
            // button listeners.
            brushDialog.show();
        }


        //erase button clicked
        else if(view.getId()==R.id.erase_btn)
        {
            //launch erase chooser dialog
            final Dialog brushDialog = new Dialog(this);
            // Same chooser layout as the brush dialog, but every button turns eraser mode on
            // instead.
            brushDialog.setTitle("Eraser size:");
            brushDialog.setContentView(R.layout.brush_chooser);

            //size buttons
            ImageButton fineBtn = brushDialog.findViewById(R.id.fine_brush);
            fineBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The eraser width is not stored as the last brush size, so after erasing with
                    // large, choosing a swatch goes back to the brush width picked before.
                    drawView.setErase(true);
                    drawView.setBrushSize(fineBrush);
                    brushDialog.dismiss();
                }
            });

            ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
            smallBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(true);
                    drawView.setBrushSize(smallBrush);
                    brushDialog.dismiss();
                }
            });
            ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
            mediumBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(true);
                    drawView.setBrushSize(mediumBrush);
                    brushDialog.dismiss();
                }
            });
            ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
            largeBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    drawView.setErase(true);
                    drawView.setBrushSize(largeBrush);
                    brushDialog.dismiss();
                }
            });
            brushDialog.show();

        }
        else if(view.getId()==R.id.pause_btn)
        {
            // The message and the positive action are chosen once, from the player's state at the
            // moment the dialog is built.
            AlertDialog.Builder playstopDialog = new AlertDialog.Builder(this);
            playstopDialog.setTitle("Play - Pause");

            if(mp.isPlaying())
            {
                playstopDialog.setMessage("Pause the Music?");
                playstopDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        // The player is checked again when Yes is pressed, because the song may
                        // have ended while the dialog was open.
                        if(mp.isPlaying()&&mp!=null)
                        {
                            mp.pause();
                            pauseBtn.setImageResource(R.drawable.button_grey_play);
                            // Marks the pause as the user's own, so returning from a gallery or
                            // colour picker will not restart the music.
                            ManuallyPaused = true;
                        }
                    }
                });
            }
            else
            {
                playstopDialog.setMessage("Restart the Music?");
                playstopDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which)
                    {
                        if(mp!=null)
                        {
                            // Restart plays the song from its beginning through playbackground,
                            // not from the point where it was paused, and clears both pause flags
                            // so later picker returns behave normally.
                            playbackground();
                            pauseBtn.setImageResource(R.drawable.button_grey_pause);
                            ManuallyPaused = false;
                            PlayerPaused = false;
                        }
                    }
                });
            }
            // No only closes the dialog and leaves the player and the pause flags as they were.
            playstopDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            playstopDialog.show();
        }


        //save button clicked
        else if(view.getId()==R.id.save_btn)
        {
            //save drawing
            AlertDialog.Builder saveDialog = new AlertDialog.Builder(this);
            // Saving happens only after confirmation; the drawing cache is turned on just for the
            // save and freed right after it.
            saveDialog.setTitle("Save drawing");
            saveDialog.setMessage("Save drawing to device Gallery?");
            saveDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which){
                    //save drawing
                    drawView.setDrawingCacheEnabled(true);
                    // insertImage writes the view's cached bitmap to the MediaStore images
                    // collection and returns the new item's URI as a string, or null when the
                    // insert fails.
                    String imgSaved = MediaStore.Images.Media.insertImage(
                            getContentResolver(), drawView.getDrawingCache(),
                            UUID.randomUUID().toString()+".png", "drawing");
                    // A null result means no Gallery entry was created, and the user is told so.
                    if(imgSaved!=null){
                        Toast savedToast = Toast.makeText(getApplicationContext(),
                                "Drawing saved to Gallery!", Toast.LENGTH_SHORT);
                        savedToast.show();
                    }
                    else{
                        Toast unsavedToast = Toast.makeText(getApplicationContext(),
                                "Sorry could not save the image.", Toast.LENGTH_SHORT);
                        unsavedToast.show();
                    }
                    // Dropping the cache frees the bitmap; the next save builds a fresh cache that
                    // shows the canvas as it is then.
                    drawView.destroyDrawingCache();
                }
            });
            saveDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            saveDialog.show();
        }

        // This starts a new if chain, separate from the one above, so it is tested after the
        // earlier branches have run.
        if (view.getId() == R.id.open_btn) {
            // The music is paused before the gallery opens, and PlayerPaused records this so
            // onActivityResult can resume it; if the user had already paused, nothing changes
            // here.
            if (mp.isPlaying()) {
                if(mp!=null)
                {
                    mp.pause();
                    pauseBtn.setImageResource(R.drawable.button_grey_play);
                    PlayerPaused = true;
                }
            }
            Intent choosePhoto = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back in onActivityResult under RESULT_LOAD_IMG.
            startActivityForResult(choosePhoto, RESULT_LOAD_IMG);
        }

        // The else-if branches below for new, next and prev belong to this colour-picker if, which
        // is harmless because the ids differ.
        if (view.getId() == R.id.color_btn) {

            if (mp.isPlaying()) {
                if(mp!=null)
                {
                    mp.pause();
                    pauseBtn.setImageResource(R.drawable.button_grey_play);
                    PlayerPaused = true;
                }
            }

            // The ColorPicker activity returns its colour in the ColorIs extra, which
            // onActivityResult reads under RESULT_GET_COLOR.
            Intent colorPicker = new Intent(this, ColorPicker.class);
            startActivityForResult(colorPicker, RESULT_GET_COLOR);
        }

        //new button
        else if(view.getId()==R.id.new_btn)
        {
            // Builds the canvas chooser each time. Every picture button calls startNew, sets its
            // picture as the background, stores its number in WhichDrawing and closes the dialog.
            final Dialog imageDialog = new Dialog(this);
            imageDialog.setTitle("Select New Canvas");
            imageDialog.setContentView(R.layout.image_chooser);
            // The plain white canvas leaves WhichDrawing unchanged, so next and prev continue from
            // the last stock picture, for example from 6 next gives 7.
            ImageButton image0 = imageDialog.findViewById(R.id.image0);
            image0.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);

                    imageDialog.dismiss();

                }
            });


            // Choosing picture 1 sets WhichDrawing to 1, so a later next loads picture 2 and a
            // later prev stays on picture 1.
            ImageButton image1 = imageDialog.findViewById(R.id.image1);
            image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    // The picture resource replaces the white colour set just before it as the
                    // view's background.
                    drawView.setBackgroundResource(R.drawable.image1);
                    // WhichDrawing must match the shown picture, or next and prev would step from
                    // the wrong place; the same rule holds for every picture button below.
                    WhichDrawing = 1;
                    imageDialog.dismiss();

                }
            });

            ImageButton image2 = imageDialog.findViewById(R.id.image2);
            image2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image2);
                    WhichDrawing = 2;
                    imageDialog.dismiss();

                }
            });

            ImageButton image3 = imageDialog.findViewById(R.id.image3);
            image3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image3);
                    WhichDrawing = 3;
                    imageDialog.dismiss();

                }
            });

            ImageButton image4 = imageDialog.findViewById(R.id.image4);
            image4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image4);
                    WhichDrawing = 4;
                    imageDialog.dismiss();

                }
            });

            ImageButton image5 = imageDialog.findViewById(R.id.image5);
            image5.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image5);
                    WhichDrawing = 5;
                    imageDialog.dismiss();

                }
            });

            ImageButton image6 = imageDialog.findViewById(R.id.image6);
            image6.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image6);
                    WhichDrawing = 6;
                    imageDialog.dismiss();

                }
            });

            ImageButton image7 = imageDialog.findViewById(R.id.image7);
            image7.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                     drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image7);
                   WhichDrawing = 7;
                    imageDialog.dismiss();

                }
            });

            ImageButton image8 = imageDialog.findViewById(R.id.image8);
            image8.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image8);
                    WhichDrawing = 8;
                    imageDialog.dismiss();
                }
            });

            ImageButton image9 = imageDialog.findViewById(R.id.image9);
            image9.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image9);
                    WhichDrawing = 9;
                    imageDialog.dismiss();

                }
            });

            ImageButton image10 = imageDialog.findViewById(R.id.image10);
            image10.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image10);
                    WhichDrawing = 10;
                    imageDialog.dismiss();

                }
            });

            ImageButton image11 = imageDialog.findViewById(R.id.image11);
            image11.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image11);
                    WhichDrawing = 11;
                    imageDialog.dismiss();

                }
            });

            ImageButton image12 = imageDialog.findViewById(R.id.image12);
            image12.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image12);
                    WhichDrawing = 12;
                    imageDialog.dismiss();

                }
            });

            ImageButton image13 = imageDialog.findViewById(R.id.image13);
            image13.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image13);
                    WhichDrawing = 13;
                    imageDialog.dismiss();
                }
            });

            ImageButton image14 = imageDialog.findViewById(R.id.image14);
            image14.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image14);
                    WhichDrawing = 14;
                    imageDialog.dismiss();

                }
            });

            ImageButton image15 = imageDialog.findViewById(R.id.image15);
            image15.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image15);
                    WhichDrawing = 15;
                    imageDialog.dismiss();

                }
            });

            ImageButton image16 = imageDialog.findViewById(R.id.image16);
            image16.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image16);
                    WhichDrawing = 16;
                    imageDialog.dismiss();

                }
            });
            ImageButton image17 = imageDialog.findViewById(R.id.image17);
            image17.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image17);
                    WhichDrawing = 17;
                    imageDialog.dismiss();

                }
            });

            ImageButton image18 = imageDialog.findViewById(R.id.image18);
            image18.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image18);
                    WhichDrawing = 18;
                    imageDialog.dismiss();

                }
            });
            // The dialog appears at once, and the canvas changes only when one of its buttons is
            // tapped.
            imageDialog.show();
        }

        else if(view.getId()==R.id.next_btn)
        {
            // Next wraps around: from 18 the value would be 19, which is over 18, so it becomes 1
            // and picture 1 is loaded.
            int nextdrawing;
            nextdrawing = WhichDrawing + 1;
            if(nextdrawing > 18)
            {
                nextdrawing = 1;
            }

            // Each case calls startNew, sets the matching picture and stores its number; for
            // example, WhichDrawing 6 gives 7, image7 and WhichDrawing 7.
            switch(nextdrawing)
            {
                case 1:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image1);
                    WhichDrawing = 1;
                    break;

                case 2:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image2);
                    WhichDrawing = 2;
                    break;

                case 3:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image3);
                    WhichDrawing = 3;
                    break;

                case 4:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image4);
                    WhichDrawing = 4;
                    break;

                case 5:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image5);
                    WhichDrawing = 5;
                    break;

                case 6:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image6);
                    WhichDrawing = 6;
                    break;

                case 7:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image7);
                    WhichDrawing = 7;
                    break;

                case 8:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image8);
                    WhichDrawing = 8;
                    break;

                case 9:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image9);
                    WhichDrawing = 9;
                    break;

                case 10:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image10);
                    WhichDrawing = 10;
                    break;

                case 11:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image11);
                    WhichDrawing = 11;
                    break;

                case 12:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image12);
                    WhichDrawing = 12;
                    break;

                case 13:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image13);
                    WhichDrawing = 13;
                    break;

                case 14:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image14);
                    WhichDrawing = 14;
                    break;

                case 15:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image15);
                    WhichDrawing = 15;
                    break;

                case 16:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image16);
                    WhichDrawing = 16;
                    break;

                case 17:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image17);
                    WhichDrawing = 17;
                    break;

                case 18:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image18);
                    WhichDrawing = 18;
                    break;
            }

        }

        else if(view.getId()==R.id.prev_btn)
        {
            int previousdrawing;

            // Previous does not wrap. From 1 the value 0 is raised back to 1, so picture 1 is set
            // again instead of jumping to 18.
            previousdrawing = WhichDrawing - 1;
            if(previousdrawing < 1)
            {
                previousdrawing = 1;
            }

            // Each case mirrors the next-button switch; for example, WhichDrawing 10 gives 9,
            // image9 and WhichDrawing 9.
            switch(previousdrawing)
            {
                case 1:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image1);
                    WhichDrawing = 1;
                    break;

                case 2:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image2);
                    WhichDrawing = 2;
                    break;

                case 3:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image3);
                    WhichDrawing = 3;
                    break;

                case 4:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image4);
                    WhichDrawing = 4;
                    break;

                case 5:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image5);
                    WhichDrawing = 5;
                    break;

                case 6:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image6);
                    WhichDrawing = 6;
                    break;

                case 7:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image7);
                    WhichDrawing = 7;
                    break;

                case 8:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image8);
                    WhichDrawing = 8;
                    break;

                case 9:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image9);
                    WhichDrawing = 9;
                    break;

                case 10:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image10);
                    WhichDrawing = 10;
                    break;

                case 11:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image11);
                    WhichDrawing = 11;
                    break;

                case 12:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image12);
                    WhichDrawing = 12;
                    break;

                case 13:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image13);
                    WhichDrawing = 13;
                    break;

                case 14:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image14);
                    WhichDrawing = 14;
                    break;

                case 15:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image15);
                    WhichDrawing = 15;
                    break;

                case 16:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image16);
                    WhichDrawing = 16;
                    break;

                case 17:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image17);
                    WhichDrawing = 17;
                    break;

                case 18:
                    drawView.startNew();
                    drawView.setBackgroundColor(Color.WHITE);
                    drawView.setBackgroundResource(R.drawable.image18);
                    WhichDrawing = 18;
                    break;
            }
        }
    }

    /**
     * Back and Home stop the music and end the whole process. Any other key returns false without
     * calling the superclass method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (mp.isPlaying()) {
                mp.stop();
            }

            // System.exit ends the process at once, so the lifecycle callbacks such as onDestroy
            // do not run after this call.
            System.exit(0);
        }
        if (keyCode == KeyEvent.KEYCODE_HOME) {

            if (mp.isPlaying()) {
                mp.stop();
            }

            System.exit(0);
        }

        // Returning false reports the key as not handled by this method.
        return false;
    }

    /**
     * Pauses the music whenever the activity leaves the foreground, including when a picker opens.
     * Neither pause flag is changed here.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (mp != null && mp.isPlaying())
        {
            mp.pause();
        }

        // The button shows the play icon even if nothing was playing, matching the paused or
        // stopped player.
        pauseBtn.setImageResource(R.drawable.button_grey_play);

    }

    /**
     * The player's resources are given back when the activity is destroyed, and it must not be
     * used after this.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mp is assigned in onCreate, so it is set by the time this runs.
        mp.release();
    }

    /**
     * When the song ends on its own, only the icon changes. A later tap on the pause button then
     * finds the player stopped and offers to restart from the beginning.
     */
    public void onCompletion(MediaPlayer mp) {

        pauseBtn.setImageResource(R.drawable.button_grey_play);

    }

    /**
     * Handles results from the gallery picker and the colour picker, which are matched by their
     * request codes. After a successful result, each case restarts music that was paused
     * automatically before the picker opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker closed without a choice (RESULT_CANCELED) changes nothing here, and the music
        // stays paused until the pause button restarts it.
        if (resultCode != RESULT_CANCELED)
        {
            Bundle extras;
            // Any request code other than the three constants falls through the switch and does
            // nothing.
            switch (requestCode)
            {
                //image picked from the gallery
                case RESULT_LOAD_IMG:
                    if (resultCode != RESULT_CANCELED) {
                        // The returned content URI is resolved to a file path through the
                        // MediaStore DATA column, and that path is then decoded from disk.
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        // The cursor is closed as soon as the one path string has been read.
                        cursor.close();

                        // The bitmap is decoded at full size and wrapped with the app's resources,
                        // so it is scaled for the screen density when drawn as the background.
                        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                        BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
                        // A loaded photo does not change WhichDrawing, so next and prev still step
                        // from the last stock picture.
                        Editing = true;
                        drawView.startNew();
                        drawView.setBackgroundColor(Color.WHITE);
                        drawView.setBackgroundDrawable(dr);
                        // For example, if the music was playing when open was tapped, PlayerPaused
                        // is true and ManuallyPaused false, so playback resumes from where it was
                        // paused and the flag is cleared.
                        if (PlayerPaused && !ManuallyPaused)
                        {
                            mp.start();
                            pauseBtn.setImageResource(R.drawable.button_grey_pause);
                            PlayerPaused = false;
                        }
                    }
                    break;

                //color returned from the color picker
                case RESULT_GET_COLOR:
                    // A colour result without extras returns early, before the resume check, so
                    // the music stays paused in that case.
                    extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }

                    // The picked colour string goes straight to the canvas; the palette selection
                    // and currPaint are not changed.
                    String colorPicked = extras.getString("ColorIs");
                    drawView.setColor(colorPicked);
                    if (PlayerPaused && !ManuallyPaused) {
                        mp.start();
                        pauseBtn.setImageResource(R.drawable.button_grey_pause);
                        PlayerPaused = false;
                    }
                    break;

                // This result resumes music under the same rule as the other two cases, and also
                // returns early, without resuming, when it carries no extras.
                case RESULT_COLORING:
                    extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    extras.getString("ComingFrom");

                    // Only an automatic pause is undone. A pause the user chose in the dialog
                    // stays in place until the pause button restarts the song.
                    if (PlayerPaused && !ManuallyPaused)
                    {
                        mp.start();
                        pauseBtn.setImageResource(R.drawable.button_grey_pause);
                        PlayerPaused = false;
                    }
                    break;
            }
        }
    }

}
