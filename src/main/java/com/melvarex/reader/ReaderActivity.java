package com.melvarex.reader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melvarex.model.GenericConst;
import com.niveales.bigbike.R;

/**
 * Stand-in for the PDF reader, which is not part of this code: it only shows the name of the
 * document, its folder and the asked page (1-based), so that opening an issue can be seen and tested.
 */
public class ReaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        // START_PAGE is 0-based and is shown 1-based. A missing extra or 0 shows page 1, and 4
        // shows page 5.
        textView.setText(getString(R.string.reader_stand_in_text,
                getIntent().getStringExtra(GenericConst.DOCUMENT_NAME),
                getIntent().getStringExtra(GenericConst.ISSUE_DIR_PATH),
                getIntent().getIntExtra(GenericConst.START_PAGE, 0) + 1));
        setContentView(textView);
    }
}
