/*
 * Compound view that switches between camera input, an OcrWindow with a raw-text view, and typed
 * input, an EditText with a translate button, inflated from input_compound. mode decides which
 * half is visible and which prompt is shown; setMode notifies the ModeChangeListener only on a
 * real change, and setScanning updates both the prompt and the OcrWindow. Construction starts the
 * OcrWindow on its own thread.
 */
package com.valdanix.menu_translate.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.menu_translate.R;

public class InputCompound extends LinearLayout {

    /**
     * Null until initViews switches it to camera; updateMode and setLayoutParams read it.
     */
    public InputMode mode;

    private ModeChangeListener listener;
    private ViewGroup cameraLayout;
    private OcrWindow ocrWindow;
    private TextView rawText;
    private ViewGroup textLayout;
    private EditText manualInput;
    private Button translateButton;
    private TextView promptView;

    public InputCompound(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Only this constructor sets promptView; with the attribute-set constructor setPromptText does
     * nothing.
     */
    public InputCompound(Context context, TextView promptView) {
        super(context);
        this.promptView = promptView;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.input_compound, this);
        cameraLayout = findViewById(R.id.layoutByCamera);
        ocrWindow = findViewById(R.id.ocrWindow);
        rawText = findViewById(R.id.tvRawText);
        textLayout = findViewById(R.id.layoutByText);
        manualInput = findViewById(R.id.edtManualInput);
        translateButton = findViewById(R.id.btnTranslate);

        manualInput.setOnFocusChangeListener(new FocusKeyboardListener(this));
        
        // Runs before any listener can be attached, so the initial switch to camera notifies
        // nobody, though it still sets visibility and the prompt.
        setMode(InputMode.camera);
        // OcrWindow runs as a Runnable; a new thread is started for each InputCompound and its
        // reference is not kept.
        Thread ocrWindowThread = new Thread(ocrWindow);
        ocrWindowThread.start();
    }

    /**
     * In text mode, setMode(null) resolves to camera, swaps the layouts and calls the listener
     * with camera; passing the current mode again changes nothing.
     */
    public void setMode(InputMode newMode) {
        // A null mode toggles between camera and text input.
        if (newMode == null) {
            switch (mode) {
                case text:
                    newMode = InputMode.camera;
                    break;
                case camera:
                    newMode = InputMode.text;
                    break;
                default:
                    break;
            }
        }
        if (mode != newMode) {
            mode = newMode;
            updateMode();
            if (listener != null) {
                listener.onModeChanged(newMode);
            }
        }
    }

    public boolean isTextMode() {
        return mode == InputMode.text;
    }

    /**
     * Text mode shows the manual-input layout and hides the camera one; camera mode does the
     * reverse with its own prompt.
     */
    public void updateMode() {
        if (isTextMode()) {
            textLayout.setVisibility(VISIBLE);
            cameraLayout.setVisibility(GONE);
            setPromptText(getContext().getString(R.string.inputPromptText));
        } else {
            textLayout.setVisibility(GONE);
            cameraLayout.setVisibility(VISIBLE);
            setPromptText(getContext().getString(R.string.inputPromptPressButton));
        }
    }

    public EditText getManualInput() {
        return manualInput;
    }

    public Rect getOcrWindowRect() {
        return ocrWindow.getWindowRect();
    }

    public TextView getRawText() {
        return rawText;
    }

    public Button getTranslateButton() {
        return translateButton;
    }

    /**
     * In text mode the same width and height are copied onto textLayout as new LinearLayout
     * params; camera mode leaves children as they are. params must not be null.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (isTextMode()) {
            LayoutParams newParams = new LayoutParams(params.width, params.height);
            textLayout.setLayoutParams(newParams);
        }
    }

    public void setListener(ModeChangeListener listener) {
        this.listener = listener;
    }

    public void setPromptText(String text) {
        if (promptView != null) {
            promptView.setText(text);
        }
    }

    /**
     * Scanning on shows the line-through prompt, off returns to the press-button prompt, and the
     * flag is then handed to ocrWindow.
     */
    public void setScanning(boolean scanning) {
        if (scanning) {
            setPromptText(getContext().getString(R.string.inputPromptLineThroughText));
        } else {
            setPromptText(getContext().getString(R.string.inputPromptPressButton));
        }
        ocrWindow.setScanning(scanning);
    }
}
