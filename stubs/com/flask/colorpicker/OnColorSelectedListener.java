// Stand-in for the flask colour-picker library, which no registry here serves: told each colour
// the user taps in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
