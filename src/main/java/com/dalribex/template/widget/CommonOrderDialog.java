/*
 * Builds a fixed-layout dialog with an optional image, an optional title, a message and two
 * buttons, sized to 85% of the screen width. The constructor sets the layout and caches every view
 * through initViews, so the setters can be called before show. A button click runs the registered
 * callbacks for that side and then dismisses the dialog. show adjusts the message's minimum height
 * when the title is hidden, so title visibility should be settled before calling it.
 */
package com.dalribex.template.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.zalleria.library.util.DeviceInfo;

public  class CommonOrderDialog extends Dialog implements View.OnClickListener
{
    private TextView titleTextView;
    private TextView contentTextView;
    private Context context;
    private Button leftButton;
    private Button rightButton;
    private ImageView iv;
    private OnLeftClickListener leftClickListener;
    private OnRightClickListener rightClickListener;
    private View line;
    private View lineBtn;
    private OnButtonClickListener onRightListener;
    private OnButtonClickListener onLeftListener;
    /**
     * Sets image and title visibility together; imgResId is read only when hasImageView is true,
     * so any value can be passed otherwise.
     */
    public void updateVisibility(boolean hasTitleView,boolean hasImageView,int imgResId){
        if(hasImageView){
            iv.setImageResource(imgResId);
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }

        if(hasTitleView){
            titleTextView.setVisibility(View.VISIBLE);
        }else{
            titleTextView.setVisibility(View.GONE);
        }

    }
    /**
     * The layout must be set before initViews, because findViewById searches the content view; the
     * window width is then fixed at 85% of the default display, e.g. 1080 px gives 918.
     */
    public CommonOrderDialog(Context context) {
        super(context, R.style.customdialog);
        this.context = context;
        setContentView(R.layout.common_order_dialog);
        initViews();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().setLayout((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {

        titleTextView = (TextView) findViewById(R.id.tv_title);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        iv = (ImageView) findViewById(R.id.iv_image);
        line = findViewById(R.id.line);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        lineBtn = findViewById(R.id.line_btn);


    }

    /**
     * Only GONE also hides the divider between the buttons; VISIBLE or INVISIBLE leave the divider
     * as it is, so a divider hidden earlier stays hidden.
     */
    public void setLeftButtonVisibility(int visibility)
    {
        leftButton.setVisibility(visibility);
        if (visibility == View.GONE)
            lineBtn.setVisibility(View.GONE);

    }

    public void setRightButtonVisibility(int visibility)
    {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonText(String text)
    {
        leftButton.setText(text);
    }


    public void setLeftButtonTextColor(int textcolor)
    {
        leftButton.setTextColor(textcolor);
    }

    public void setRightButtonTextColor(int textColor)
    {
        rightButton.setTextColor(textColor);
    }

    public void setRightButtonText(String text)
    {
        rightButton.setText(text);
    }

    /**
     * Colour 0 keeps the current text colour.
     */
    public void setContentText(String content)
    {
        setContent(content, 0);
    }

    /**
     * Both callback styles for a side are called, the OnButtonClickListener first, and the dialog
     * is dismissed afterwards whether or not any callback is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_left){
            if (onLeftListener != null){
                onLeftListener.onButtonClick();
            }
            if (leftClickListener != null)
            {
                leftClickListener.onLeftClick();
            }

            dismiss();
        }
        else if (id == R.id.btn_right){
            if (onRightListener != null){
                onRightListener.onButtonClick();
            }

            if (rightClickListener != null)
            {
                rightClickListener.onRightClick();
            }

            dismiss();
        }
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the custom title view instead of the window
     * title; colour 0 leaves the colour unchanged.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        setTitleWithColor(title, 0);
    }

    /**
     * An empty or null title hides the title view rather than leaving blank space; a non-zero
     * redId is resolved as a colour resource through the stored context.
     */
    public void setTitleWithColor(CharSequence title, int redId)
    {
        if (TextUtils.isEmpty(title))
        {
            titleTextView.setVisibility(View.GONE);
        }
        else
        {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }

        if (redId != 0)
            titleTextView.setTextColor(context.getResources().getColor(redId));
    }


    /**
     * Null content is shown as empty text; redId works as in setTitleWithColor.
     */
    public void setContent(String content, int redId)
    {
        if (content == null)
            content = "";

        contentTextView.setText(content);
        if (redId != 0)
            contentTextView.setTextColor(context.getResources().getColor(redId));
    }

    public void setLeftClickListener(OnLeftClickListener leftClickListener)
    {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(OnRightClickListener rightClickListener)
    {
        this.rightClickListener = rightClickListener;
    }

    /**
     * With no visible title the message gets a minimum height of 50 dp; that minimum is not reset
     * if the title is shown later.
     */
    @Override
    public void show() {
        if(titleTextView.getVisibility()!=View.VISIBLE) {
            contentTextView.setMinHeight(DeviceInfo.dipToPx(context,50));
        }
        super.show();
    }

    public interface OnLeftClickListener
    {
        public void onLeftClick();
    }

    public interface OnRightClickListener
    {
        public void onRightClick();
    }
    public interface OnButtonClickListener{
        public  void onButtonClick();
    }
}
