/*
 * Shows and optionally edits the score for one quality-inspection item. QualityLayoutWrapper
 * builds the item's fields from a template DTO and fills them from an instance DTO, and when
 * editing is allowed it turns them into input controls. The score and its description are edited
 * in plain EditTexts, and a required-mark label appears whenever the score is above 0. Leaving
 * through the back key or the title's left button calls backEvent. When the screen is editable,
 * backEvent first copies the panel and the score fields into the instance and checks them, then
 * returns the instance as the RESULT_OK extra.
 */
package cn.mr.ams.android.view.order.quality;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mr.ams.android.dto.webgis.qualityorder.AssessmentScoreType;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.instance.QualityInsItemDto;
import cn.mr.ams.android.dto.webgis.qualityorder.quality.template.QuaTempItemDto;
import cn.mr.ams.android.exception.UnsupportedOperatException;
import cn.mr.ams.android.utils.FormatUtils;
import cn.mr.ams.android.utils.StringUtils;
import cn.mr.ams.android.view.R;
import cn.mr.ams.android.view.base.OrderBaseActivity;
import cn.mr.ams.android.widget.actionbar.AmsActionBar;

/**
 * 质检评分界面
 */
public class QualityScoreActivity extends OrderBaseActivity {
    /**
     * Intent keys used to receive the template item, the instance item and the editable flag;
     * INTENT_QUALITY_ITEM_INS is also the key of the returned result.
     */
    public static final String INTENT_QUALITY_ITEM_TEM = "quality_item_tem";
    public static final String INTENT_QUALITY_ITEM_INS = "quality_item_ins";
    public static final String INTENT_QUALITY_EDITABLE = "quality_editable";

    QuaTempItemDto quaTempItem;
    QualityInsItemDto quaInsItem;

    private LinearLayout mLlayoutQuaItemPanel;
    private EditText mEtScoreStandard;
    private TextView mTvScore;
    private EditText mEtScore;
    private TextView mTvRemark;
    private TextView mTvRemarkStar;
    private EditText mEtScoreDesc;

    public boolean isEditable;

    QualityLayoutWrapper layoutWrapper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_quality_item_score);

        layoutWrapper = new QualityLayoutWrapper(this);

        initData();
        initView();
        initListener();
    }

    private void initData() {
        Intent intent = this.getIntent();
        quaTempItem = (QuaTempItemDto) intent.getSerializableExtra(INTENT_QUALITY_ITEM_TEM);
        quaInsItem = (QualityInsItemDto) intent.getSerializableExtra(INTENT_QUALITY_ITEM_INS);

        isEditable = intent.getBooleanExtra(INTENT_QUALITY_EDITABLE, false);

        // A missing template or instance is replaced by an empty DTO, with a message to the user,
        // so the rest of the screen still runs.
        if (quaTempItem == null) {
            quaTempItem = new QuaTempItemDto();
            shortMessage("质检模板为空");
        }

        if (quaInsItem == null) {
            quaInsItem = new QualityInsItemDto();
            shortMessage("质检实例为空");
        }
    }

    private void initView() {
        mLlayoutQuaItemPanel = (LinearLayout) this.findViewById(R.id.quality_item_insp_panel);

        mEtScoreStandard = (EditText) this.findViewById(R.id.quality_item_score_standard);
        mTvScore = (TextView) this.findViewById(R.id.quality_item_label_score);
        mEtScore = (EditText) this.findViewById(R.id.quality_item_score);
        mTvRemark = (TextView) this.findViewById(R.id.quality_item_label_remark);
        mTvRemarkStar = (TextView) this.findViewById(R.id.quality_item_label_remark_star);
        mEtScoreDesc = (EditText) this.findViewById(R.id.quality_item_remark);

        //质检评分是否可编辑
        mEtScore.setEnabled(isEditable);
        mEtScoreDesc.setEnabled(isEditable);

        headerTitleBar = (AmsActionBar) this.findViewById(R.id.action_bar_title);
        headerTitleBar.setRightMenuVisible(View.INVISIBLE);
        headerTitleBar.setTitle("评分");

        // Any error while building or filling the dynamic panel is only printed, so the score
        // fields below are still set up.
        try {
            layoutWrapper.addView(mLlayoutQuaItemPanel, quaTempItem);//根据模板动态生成质检项目
            layoutWrapper.setValue(mLlayoutQuaItemPanel, quaInsItem);//根据实例填充数据

            //判断此质检项是否允许修改。如果允许，根据模板修改控件类型
            if (isEditable) {
                layoutWrapper.renderItemEditable(mLlayoutQuaItemPanel, quaInsItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Labels change only for MinusScore or PlusScore; any other score type keeps the layout's
        // own text.
        if (AssessmentScoreType.MinusScore.getValue() == quaTempItem.getScoreType()) {
            mTvScore.setText("扣分");
            mTvRemark.setText("扣分说明");
        } else if (AssessmentScoreType.PlusScore.getValue() == quaTempItem.getScoreType()) {
            mTvScore.setText("得分");
            mTvRemark.setText("得分说明");
        }

        // For example, a stored score of "3" shows the required mark for the description at once,
        // while "0" does not.
        if (FormatUtils.toInt(quaInsItem.getScore()) > 0) {
            mTvRemarkStar.setVisibility(View.VISIBLE);
        }

        mEtScoreStandard.setText(quaTempItem.getScoreStandardDesc());
        mEtScore.setText(quaInsItem.getScore());
        mEtScoreDesc.setText(quaInsItem.getScoreDescription());
    }

    private void initListener() {
        headerTitleBar.setOnActionMenuClickedListener(new AmsActionBar.OnActionMenuClickedListener() {
            @Override
            public void eventOccured(int id) {
                clickTitleAction(id);
            }
        });

        mEtScore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int score = FormatUtils.toInt(mEtScore.getText().toString());
                if (score > 0) {
                    mTvRemarkStar.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the label's space, so the layout does not shift while the
                    // user types.
                    mTvRemarkStar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void clickTitleAction(int id) {
        switch (id) {
            case R.id.btn_title_left:
                backEvent();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns backEvent's result, which is false when validation fails and the screen
            // stays open.
            return backEvent();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * On an editable screen validation runs first and only a valid item is returned; a read-only
     * screen returns the item as passed in. Either way the result is RESULT_OK.
     */
    public boolean backEvent() {
        try {
            if (isEditable) {
                // On failure the exception skips setResult and finish, and its message is shown
                // instead.
                getInsValue();
            }
        } catch (UnsupportedOperatException e) {
            shortMessage(e.getMessage());
            return false;
        }

        Intent intent = new Intent();
        intent.putExtra(INTENT_QUALITY_ITEM_INS, quaInsItem);
        setResult(RESULT_OK, intent);

        finish();

        return true;
    }

    /**
     * 获取"实例质检项目的控件值"给实例
     */
    private void getInsValue() throws UnsupportedOperatException {
        try {
            // The dynamic panel's values are written into quaInsItem before the score check, so a
            // failed check can still leave the instance partly updated.
            layoutWrapper.getValue(mLlayoutQuaItemPanel, quaInsItem, true);
        } catch (UnsupportedOperatException e) {
            throw e;
        }

        quaInsItem.setScore(StringUtils.toString(mEtScore.getText()));
        quaInsItem.setScoreDescription(StringUtils.toString(mEtScoreDesc.getText()));

        // A positive score needs a non-blank description; for example, score "5" with an empty
        // description throws, while score "0" with no description passes.
        if (FormatUtils.toInt(quaInsItem.getScore()) > 0 && StringUtils.isBlank(quaInsItem.getScoreDescription())) {
            throw new UnsupportedOperatException("分数大于0时，请填写说明！");
        }
    }
}
