/*
 * Test screen that wires a FaceBoardView to an EditText. Tapping a face inserts its face code into
 * the text field, and the board's backspace button calls FaceBoardView's static delete helper on
 * the same field.
 */
package com.calbedor.mainlib.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.face.FaceBoardView;

public class FaceBoardViewTestActivity extends Activity {
    private EditText mEditText;
    private FaceBoardView mFaceBoardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_test_face_board);

        // Both views must be in ahlib_test_face_board, or the listener below would work on null.
        mEditText = (EditText) findViewById(R.id.msg_et);
        mFaceBoardView = (FaceBoardView) findViewById(R.id.face_board_view);

        mFaceBoardView.setOnFaceClickedListener(new FaceBoardView.OnFaceClickedListener() {
            @Override
            public void onFaceClicked(View faceView, String faceCode) {
                FaceBoardView.insertFaceCodeInEditText(mEditText, faceCode);
            }

            @Override
            public void onBackspaceClicked(View backspaceBtn) {
                FaceBoardView.deletePreFaceCodeInEditText(mEditText);
            }
        });
    }
}
