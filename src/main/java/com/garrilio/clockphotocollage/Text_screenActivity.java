/*
 * Screen where the user types text and styles it before handing it back to the screen that started
 * it. Typing copies the text into a preview view. A grid of font samples sets the preview's
 * typeface from an asset file chosen by the clicked position, and a colour wheel dialog sets its
 * colour. Selected_font and currentTextColor hold the current choices. Done packs the preview
 * text, colour and font path into the launching intent and returns RESULT_OK, Close finishes
 * without a result, and Back asks for confirmation first.
 */
package com.garrilio.clockphotocollage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.clockphotocollage.Adptere.FontProvider;
import com.garrilio.clockphotocollage.Adptere.FontsAdapter;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.List;

public class Text_screenActivity extends AppCompatActivity {
    /**
     * Receives the previous value of Selected_font on each font click, before the new path is
     * stored.
     */
    String font;
     /**
      * Asset path of the chosen font, sent back under "fonts". It starts as Arial, so Done works
      * even if no font is clicked.
      */
     String Selected_font="fonts/Arial.ttf";
    TextView show_text;
    private EditText Text_write;
    private FontProvider fontProvider;
    FontsAdapter fontsAdapter;

    /**
     * Opaque white in ARGB. It seeds the colour picker and is returned under "color" if the user
     * never picks a colour.
     */
    int currentTextColor = 0xffffffff;

     private RelativeLayout fonts;
     private RelativeLayout color_p;
     private RelativeLayout done;
    private RelativeLayout close;
    GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_screen);
        fontProvider = new FontProvider(getResources());
        show_text=findViewById(R.id.edited_text);
        Text_write =findViewById(R.id.text_h);
        fonts=findViewById(R.id.font_style);
        color_p=findViewById(R.id.color_p);
        done=findViewById(R.id.done);
        close=findViewById(R.id.close);


        // The font_style button makes this grid visible, and picking a font does not hide it.
        gridView = findViewById(R.id.fontstyle);
        fonts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setVisibility(View.VISIBLE);
            }
        });
        // The names come from FontProvider, and each grid cell previews one of them. The click
        // handler below maps positions to asset paths on its own, so both must list fonts in the
        // same order for the previewed cell and the applied font to match.
        List<String> fontNames = fontProvider.getFontNames();
        fontsAdapter = new FontsAdapter(this, fontNames,fontProvider);
        gridView.setAdapter(fontsAdapter);
        // replaced by the listener set right below
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                Intent intent = new Intent();
                intent.putExtra("id", position);
                startActivity(intent);
            }
        });
        // Each position from 0 to 11 maps to one asset file, which is loaded with createFromAsset,
        // applied to the preview and remembered. For example, a click on cell 2 applies and stores
        // fonts/Arizonia-Regular.ttf.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                font =Selected_font;
                switch (position){
                    case 0:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/AlexBrush-Regular.ttf"));
                        Selected_font="fonts/AlexBrush-Regular.ttf";
                        break;
                    case 1:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Android Insomnia Regular.ttf"));
                        Selected_font="fonts/Android Insomnia Regular.ttf";
                        break;
                    case 2:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Arizonia-Regular.ttf"));
                        Selected_font="fonts/Arizonia-Regular.ttf";
                        break;
                    case 3:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/At Most Sphere.ttf"));
                        Selected_font="fonts/At Most Sphere.ttf";
                        break;
                    case 4:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Arial.ttf"));
                        Selected_font="fonts/Arial.ttf";
                        break;
                    case 5:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/bunga melati putih.ttf"));
                        Selected_font="fonts/bunga melati putih.ttf";
                        break;
                    case 6:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Fonty.ttf"));
                        Selected_font="fonts/Fonty.ttf";
                        break;
                    case 7:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Green Avocado.ttf"));
                        Selected_font="fonts/Green Avocado.ttf";
                        break;
                    case 8:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Skyrimouski.ttf"));
                        Selected_font="fonts/Skyrimouski.ttf";
                        break;
                    case 9:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/smart watch.ttf"));
                        Selected_font="fonts/smart watch.ttf";
                        break;
                        case 10:
                            show_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/trebuc.ttf"));
                        Selected_font="fonts/trebuc.ttf";
                        break;
                    case 11:
                        show_text.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/wds052801.ttf"));
                        Selected_font="fonts/wds052801.ttf";
                        break;
                    // Any position above 11 falls back to Arial, the same font as case 4 and the
                    // starting value.
                    default:

                        show_text.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Arial.ttf"));
                        Selected_font="fonts/Arial.ttf";
                }

            }
        });

                // The preview follows the input only while the input is non-empty. Clearing the
                // field leaves the last typed text in the preview.
                Text_write.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!Text_write.getText().toString().equalsIgnoreCase("")){
                    show_text.setText(Text_write.getText());
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        color_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the last confirmed colour, because only the positive button
                // updates currentTextColor.
                ColorPickerDialogBuilder
                        .with(Text_screenActivity.this)
                        .setTitle("Choose color")
                        .initialColor(currentTextColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                        .setPositiveButton("ok", new PositiveColorPickListener())
                        .setNegativeButton("cancel", new NegativeDialogListener())
                        .build()
                        .show();
            }
            class PositiveColorPickListener implements ColorPickerClickListener {
                @Override
                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                    changeTextColor(selectedColor);
                }
                /**
                 * Keeps the colour in the field, so Done can return it and the picker can reopen
                 * on it.
                 */
                private void changeTextColor(int selectedColor) {

                    currentTextColor = selectedColor;
                    show_text.setTextColor(currentTextColor);
                }
            }

            // Cancel needs no action, and the colour stays as it was.
            class NegativeDialogListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input blocks the result and shows a toast. Only the edit text is checked
                // here, not the preview.
                if(Text_write.getText().toString().equals("")){

                    Toast.makeText(Text_screenActivity.this,"please enter Text ", Toast.LENGTH_SHORT).show();
                }
                else  if(Selected_font==null){

                    Toast.makeText(Text_screenActivity.this,"please select Text ", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // The launching intent is reused as the result, so its original extras travel
                    // back along with the three keys added below.
                    Intent intent = getIntent();

                    Bundle bundle = new Bundle();


                    // The preview text is sent. It matches the input at this point, since the
                    // input is non-empty and the watcher has copied it.
                    bundle.putString("pass", show_text.getText().toString());
                    bundle.putInt("color",currentTextColor);
                    bundle.putString("fonts",Selected_font);


                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }



            }
        });
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Asks for confirmation. YES finishes the screen with no result, and NO only dismisses the
     * dialog.
     */
    private void Dailogcall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Text_screenActivity.this);
        builder.setMessage("Are you sure you want Back ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();

            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Back goes through the confirmation dialog instead of closing at once, unlike the Close
     * button.
     */
    @Override
    public void onBackPressed() {
        Dailogcall();
    }
}
