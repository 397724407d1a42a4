/*
 * A colour-choosing screen: three sliders set the red, green and blue parts, and the swatch
 * repaints on every slider change. OK formats the mix as a hex string and finishes. Both onCreate
 * and each slider change read the sliders through color().
 */
package org.jalmerio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets a colour with red, green and blue sliders; OK returns it to MainActivity as the string extra
 * "ColorIs", in the form of a palette tag. Back returns no colour.
 */
public class ColorPicker extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
    private SeekBar red, green, blue;
    private View swatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);
        swatch = findViewById(R.id.swatch);
        red = findViewById(R.id.red);
        green = findViewById(R.id.green);
        blue = findViewById(R.id.blue);
        red.setOnSeekBarChangeListener(this);
        green.setOnSeekBarChangeListener(this);
        blue.setOnSeekBarChangeListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // Paints the swatch once before any slider moves, so it matches the sliders' starting
        // positions.
        swatch.setBackgroundColor(color());
    }

    private int color() {
        // Color.rgb fixes alpha at 0xFF, so the colour is always opaque.
        return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change repaints the swatch, whether it came from a drag or from a setProgress
        // call.
        swatch.setBackgroundColor(color());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        // %08X prints all four bytes including alpha: red 0, green 0x99, blue 0x33 gives
        // "#FF009933".
        setResult(RESULT_OK, new Intent().putExtra("ColorIs", String.format("#%08X", color())));
        finish();
    }
}
