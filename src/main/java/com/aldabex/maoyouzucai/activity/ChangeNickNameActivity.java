/*
 * Edits either the nickname or the signature on one screen, chosen by the "from" extra, which is
 * read before the base onCreate builds the views. That flag drives the title, length limit, hint,
 * tips text and result code. Saving trims the text, checks it and hands it back through setResult.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.TitleBar;

/**
 * 修改昵称或个性签名。
 * 传入 "nickName"(当前的文字)和 "from"(1 为签名, 否则为昵称); 保存时以结果码 0x66(昵称)或 0x67(签名)
 * 返回, 新文字放在 "nickName" 中。返回键或左上角关闭时不带结果。
 */
public class ChangeNickNameActivity extends ActionBarActivity {

    /**
     * These codes tell the caller which field changed, and they are passed to setResult in place
     * of RESULT_OK.
     */
    private static final int RESULT_NICK_NAME = 0x66;
    private static final int RESULT_SIGNATURE = 0x67;

    /**
     * The limits feed the length filter and the tips text; for example, the nickname field stops
     * accepting input after 16 characters.
     */
    private static final int MAX_NICK_NAME_LENGTH = 16;
    private static final int MAX_SIGNATURE_LENGTH = 30;

    private boolean isSignature;
    private EditText inputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because the base calls initTitleBar and initViews from
        // there and both read isSignature.
        isSignature = getIntent().getIntExtra("from", 0) == 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        // Replaces the default type set by super so the right side shows the save text, whose
        // clicks arrive in onRightTextClick.
        titleBar.setupType(this, TitleBar.TYPE_RIGHT_TEXT_ONLY);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(isSignature ? R.string.widgets_change_signature : R.string.widgets_change_nick_name));
        titleBar.setRightText(ResourceUtil.getString2(R.string.save));
        titleBar.setRightTextColor(ResourceUtil.getColor2(R.color.colorWhite));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nick_name;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        inputText = (EditText) findViewById(R.id.et_nick_name);
        TextView tipsText = (TextView) findViewById(R.id.tv_tips);
        int maxLength = isSignature ? MAX_SIGNATURE_LENGTH : MAX_NICK_NAME_LENGTH;
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (isSignature) {
            inputText.setHint(R.string.widgets_signature_hint);
            tipsText.setText(getString(R.string.widgets_signature_tips, maxLength));
        } else {
            // Only the nickname is forced to one line; the signature field keeps the layout's
            // setting.
            inputText.setSingleLine(true);
            inputText.setHint(R.string.widgets_nick_name_hint);
            tipsText.setText(getString(R.string.widgets_nick_name_tips, maxLength));
        }

        String text = getIntent().getStringExtra("nickName");
        // 没有签名时资料页显示的是占位文字, 这里不把它当作签名
        if (text != null && !(isSignature && text.equals(ResourceUtil.getString2(R.string.no_sinature)))) {
            inputText.setText(text);
            // Puts the cursor after the last character so the user can keep typing at the end.
            inputText.setSelection(inputText.getText().length());
        }

        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
            }
        });
    }

    /**
     * 保存: 昵称不能为空; 签名可以为空
     */
    @Override
    public void onRightTextClick() {
        // The text is trimmed, so a nickname of only spaces counts as empty and is rejected, while
        // a signature of only spaces is saved as an empty string.
        String text = inputText.getText().toString().trim();
        if (!isSignature && text.isEmpty()) {
            ToastUtils.showToast(R.string.widgets_nick_name_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra("nickName", text);
        setResult(isSignature ? RESULT_SIGNATURE : RESULT_NICK_NAME, data);
        finish();
    }
}
