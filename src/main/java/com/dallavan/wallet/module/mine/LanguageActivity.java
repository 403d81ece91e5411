/*
 * A settings screen that shows the current app language as a checked radio button and switches
 * language when another button is chosen. initializeView reads the stored language, marks and
 * checks the matching button, and records its id in checkedId. The group's change listener ignores
 * that id; any other id goes to changeLanguage. changeLanguage stores the new language code, calls
 * the application's configuration handler and hands off to restartToMine with a toast message.
 */
package com.dallavan.wallet.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.dallavan.wallet.R;
import com.dallavan.wallet.base.component.BaseActionbarActivity;
import com.dallavan.wallet.module.home.MainActivity;
import com.dallavan.wallet.util.ToastUtil;
import com.dallavan.wallet.util.AppModule;
import com.dallavan.wallet.util.LanguageUtil;
import com.dallavan.wallet.util.ScreenUtil;

/**
 * Lets the user pick one of three languages; a change restarts the app at MainActivity.
 */
public class LanguageActivity extends BaseActionbarActivity {

    public RadioButton simplifiedChineseButton;
    public RadioButton traditionalChineseButton;
    public RadioButton englishButton;

    public RadioGroup languageGroup;
    /**
     * Check mark drawn at the right end of the current language's button, sized to 16dp square.
     */
    public Drawable checkedDrawable;
    /**
     * Id of the button for the language active when the screen opened; in this class it is
     * assigned only in initializeView.
     */
    public int checkedId;


    public static void start(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getTitleId() {
        return R.string.lang_setting;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        languageGroup = findViewById(R.id.language_group);
        simplifiedChineseButton = findViewById(R.id.button_simplified_chinese);
        traditionalChineseButton = findViewById(R.id.button_traditional_chinese);
        englishButton = findViewById(R.id.button_english);

        checkedDrawable = ContextCompat.getDrawable(this, R.drawable.ic_checked_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so these bounds give the mark
        // its 16dp size in the branches that use it.
        checkedDrawable.setBounds(0, 0, ScreenUtil.dp2px(16.0f), ScreenUtil.dp2px(16.0f));
        String language = LanguageUtil.INSTANCE.getAppLanguage();
        // Any language value other than the three known codes falls to default and is shown as
        // simplified Chinese.
        switch (language){
            case LanguageUtil.LanguageDef.SIMPLE_CHINESE:
                simplifiedChineseButton.setCompoundDrawablesWithIntrinsicBounds(null,null, checkedDrawable,null);
                languageGroup.check(R.id.button_simplified_chinese);
                checkedId = R.id.button_simplified_chinese;
                break;
            case LanguageUtil.LanguageDef.TRADITIONAL_CHINESE:
                traditionalChineseButton.setCompoundDrawables(null,null, checkedDrawable,null);
                languageGroup.check(R.id.button_traditional_chinese);
                checkedId = R.id.button_traditional_chinese;
                break;
            case LanguageUtil.LanguageDef.ENGLISH:
                englishButton.setCompoundDrawables(null,null, checkedDrawable,null);
                languageGroup.check(R.id.button_english);
                checkedId = R.id.button_english;
                break;
            default:
                simplifiedChineseButton.setCompoundDrawables(null,null, checkedDrawable,null);
                languageGroup.check(R.id.button_simplified_chinese);
                checkedId = R.id.button_simplified_chinese;
                break;
        }
    }

    @Override
    public void registerListener() {
        super.registerListener();
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("checkId>>",  "" + checkedId);
                // Re-selecting the language already in use returns here, so it causes no language
                // change or restart.
                if (checkedId == LanguageActivity.this.checkedId) {
                    return;
                }
                changeLanguage(checkedId);
            }
        });
    }

    public final void changeLanguage(int checkedId) {
        // Starts as simplified Chinese, so an id outside the three cases stores that code with a
        // null toast string. For example, button_english sets ENGLISH and the English toast text.
        String lang = LanguageUtil.LanguageDef.SIMPLE_CHINESE;
        String toastStr = null;
        switch (checkedId){
            case R.id.button_simplified_chinese:
                toastStr = getString(R.string.language_toast_simplified_chinese);
                break;
            case R.id.button_traditional_chinese:
                lang = LanguageUtil.LanguageDef.TRADITIONAL_CHINESE;
                toastStr = getString(R.string.language_toast_traditional_chinese);
                break;
            case R.id.button_english:
                lang = LanguageUtil.LanguageDef.ENGLISH;
                toastStr = getString(R.string.language_toast_english);
                break;
            default:
                break;
        }
        LanguageUtil.INSTANCE.setLanguage(lang);
        // Runs after setLanguage has stored the new code and before MainActivity is started.
        AppModule.provideApplication().onConfigurationChanged(AppModule.provideContext().getResources().getConfiguration());
        restartToMine(toastStr);
    }

    public final void restartToMine(String toastStr) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, this one included,
        // and makes MainActivity the new root, so the back stack is rebuilt from scratch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // String extras for MainActivity to read when it starts.
        intent.putExtra("checked", "mine");
        intent.putExtra("from","LanguageActivity");

        startActivity(intent);
        ToastUtil.show(toastStr);
    }

}
