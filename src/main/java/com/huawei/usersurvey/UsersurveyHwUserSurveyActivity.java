/*
 * Runs a questionnaire screen in two stages: a start page with a title, a description and
 * agree/refuse buttons, then one question at a time, either free text ("essay") or a list of
 * options, ending in a submit and a closing dialog. UsersurveyXmlManager parses the stored survey
 * content into a NewVersionInfo, and its question list drives the flow. Answers build up in the
 * shared list held by UserSurveyInstance, where entry N belongs to question N. The bt_edit button
 * stores the current answer and moves forward, or submits on the last question; Back steps
 * backward and restores stored answers. mCurrentQuestion, mList (options of the shown question)
 * and qesPos (selections per question) are the state these paths share, and onSaveInstanceState
 * and onCreate carry questions, answers and the visible page across recreation.
 */
package com.huawei.usersurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalConstant.HandlerAction;
import com.huawei.usersurvey.datasource.global.UsersurveyGlobalVariable;
import com.huawei.usersurvey.protocol.SurveySubmitTask;
import com.huawei.usersurvey.protocol.UsersurveyUpdataProcessor.UpdataXML.Answer;
import com.huawei.usersurvey.protocol.UsersurveyXmlManager;
import com.huawei.usersurvey.protocol.UsersurveyXmlManager.NewVersionInfo;
import com.huawei.usersurvey.protocol.UsersurveyXmlManager.NewVersionInfo.Question;
import com.huawei.usersurvey.utils.UserSurveyInnitialCommom;
import com.huawei.usersurvey.utils.UserSurveyInstance;
import com.huawei.usersurvey.utils.UsersurveyHWLog;
import com.huawei.usersurvey.utils.UsersurveyUtility;
import com.huawei.usersurvey.utils.UsersurveyUtility.ResType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its three buttons: bt_edit for next or submit, and the refuse and
 * agree buttons on the start page.
 */
public class UsersurveyHwUserSurveyActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "UsersurveyHwUserSurveyActivity";

    LinearLayout surveyview;

    /*
     * 问题简介
     */
    TextView questioncontext;
    /*
     * 图片标题
     */
    TextView questionTitle;
    /*
     * 一级标题
     */
    TextView subTitle;
    /*
     * 二级标题
     */
    TextView question;
    EditText answertext;
    /**
     * button is the next/submit button, whose label refreshques sets; surveyRefuse and surveyok
     * are only visible on the start page, inside bottombar.
     */
    Button button, surveyRefuse, surveyok;
    ImageView imageview, imagLine;
    ListView mListView;

    private LinearLayout mListViewlay;
    private LinearLayout questionImageLayout;

    /**
     * A new adapter is set each time the shown question changes, so that the rows are rebuilt from
     * the fresh mList.
     */
    QuesInfoAdapter mAdapter;
    LinearLayout bottombar;
    // 问题集合
    List<Question> questions = new ArrayList<Question>();

    /**
     * Options of the current question, rebuilt by buildListData; their checked flags are the live
     * selection read by the adapter, getListAnswer, refreshbtn and onSaveInstanceState.
     */
    List<UsersurveyQuestionInfo> mList = new ArrayList<UsersurveyQuestionInfo>();
    /**
     * Created in onCreate on the main thread and handed to the submit task, so messages posted to
     * it are handled on the main thread.
     */
    private Handler mHandler = null;
    private NewVersionInfo newVersionInfo = null;
    // / 解析出多个字体信息, 使用#分割
    List<String> splitedSubTitle = new ArrayList<String>();
    /**
     * Filled in parallel with splitedSubTitle: one size per text piece, or 26 when a piece has no
     * size. Nothing in this class reads it after filling.
     */
    List<Integer> mfontSize = new ArrayList<Integer>();

    // 当前问题
    int mCurrentQuestion = 0;
    /**
     * Stays true until the user agrees on the start page; it is saved and restored so recreation
     * returns to the same page.
     */
    private boolean mIsHomePage = true;
    /**
     * Rebuilt from scratch by every getListAnswer call.
     */
    String answerText = null;
    // / 记录数据的结构
    static class QesSelect {
        /**
         * Indices into mList of the checked options for one question; a single-choice ("option")
         * question keeps at most one entry here.
         */
        List<Integer> curposition = new ArrayList<Integer>();
    }

    /**
     * Read by the forward path of onClick to re-check options when a question is entered again.
     */
    List<QesSelect> qesPos = new ArrayList<QesSelect>();
    /**
     * Set by the refuse and agree buttons and reset in onCreate; onDestroy reads both.
     */
    private boolean isRefuse = false, isJoin = false;
    /**
     * The closing dialog; its positive button acts only while this is non-null and sets it back to
     * null once handled.
     */
    AlertDialog mAlertDialog = null;
    /**
     * Set when the closing dialog is confirmed, so that onDestroy does not record a rejection.
     */
    boolean isSure = false;

    // / 通过reflectId字符串返回对应资源的ID，名称一致
    final int createById(String name) {
        return UsersurveyUtility.reflectId(this, ResType.RES_TYPE_ID, name);
    }

    // / 通过reflectString字符串返回对应资源的ID，名称一致
    private int createByString(String name) {
        return UsersurveyUtility.reflectId(this, ResType.RES_TYPE_STRING, name);
    }

    // / 通过reflectLayout字符串返回对应资源的ID，名称一致
    final int createByLayout(String name) {
        return UsersurveyUtility.reflectId(this, ResType.RES_TYPE_LAYOUT, name);
    }

    /**
     * Same name-based lookup for plural resources, used by the over-length toast.
     */
    final int createByPlurals(String name) {
        return UsersurveyUtility.reflectId(this, ResType.RES_TYPE_PLURALS, name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIdentifier returns 0 when the named theme is absent, so the theme is applied only
        // where it exists; it has to be set before super.onCreate and setContentView for the views
        // to pick it up.
        int id = getResources().getIdentifier("androidhwext:style/Theme.Emui",
                null,
                null);
        if (id != 0) {
            super.setTheme(id);
        }
        super.onCreate(savedInstanceState);
        // The title bar is removed only when the named class cannot be found. requestWindowFeature
        // must run before setContentView.
        if (!UsersurveyUtility.classExists("com.huawei.android.app.WallpaperManagerEx")) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(createByLayout("usersurveyactivity_main"));
        
        // Each new instance gets its own handler and clears the exit flags that onDestroy checks.
        mHandler = new MyHandler(this);
        isRefuse = false;
        isJoin = false;
        isSure = false;
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        
        questionTitle = (TextView)findViewById(createById("queimgtitle"));
        UsersurveyHWLog.i(TAG, "dip2px" + dip2px(this, 90));

        questioncontext = (TextView)findViewById(createById("qusAskContext"));

        subTitle = (TextView)findViewById(createById("subTitle"));

        question = (TextView)findViewById(createById("question"));

        surveyRefuse = (Button)findViewById(createById("firstviewsubmitno"));
        // The refuse label depends on how many times the survey has been requested: 1 gives the
        // first refuse text, 2 the second, and any other count keeps the layout's own label.
        if (1 == UserSurveyInnitialCommom.getReqTimes(this)) {
            surveyRefuse.setText(createByString("UserSurveyfirstrefuse"));
        } else if (2 == UserSurveyInnitialCommom.getReqTimes(this)) {
            surveyRefuse.setText(createByString("UserSurveysecondrefuse"));
        }
        surveyok = (Button)findViewById(createById("firstviewsubmitok"));
        surveyok.setText(createByString("UserSurveyagree"));
        answertext = (EditText)findViewById(createById("mEdittextassay"));

        button = (Button)findViewById(createById("bt_edit"));

        imageview = (ImageView)findViewById(createById("qusimage"));
        imagLine = (ImageView)findViewById(createById("bt_edit_line"));
        bottombar = (LinearLayout)findViewById(createById("firstviewbottombar"));
        surveyview = (LinearLayout)findViewById(createById("usersurvey"));
        mListViewlay = (LinearLayout)findViewById(createById("mListViewlay"));
        questionImageLayout = (LinearLayout)findViewById(createById("titleimage"));

        button.setOnClickListener(this);
        // Next starts disabled; refreshbtn enables it once an option is checked, and essay
        // questions enable it directly.
        button.setEnabled(false);
        surveyRefuse.setOnClickListener(this);
        surveyok.setOnClickListener(this);

        setImageTopMargin();

        // ///获取资源值
        newVersionInfo =
                UsersurveyXmlManager.buildNewVersionInfo(UserSurveyInnitialCommom
                                .getSurveyContent(getApplicationContext()),
                        getApplicationContext());
        // When parsing reports STATUS_ERROR, the stored survey data is cleared and none of the
        // page setup below runs.
        if (NewVersionInfo.STATUS_ERROR != newVersionInfo.STATUS) {
            if (savedInstanceState != null) {
                UsersurveyHWLog.i(TAG, "savedInstanceState");
                // ///恢复数据，放在oncreat里面
                int qsize = savedInstanceState.getInt("questionsize");
                mCurrentQuestion = savedInstanceState.getInt("current");
                questions.clear();
                for (int i = 0; i < qsize; i++) {
                    questions.add((Question)savedInstanceState.getSerializable("questions"
                            + i));
                }
                int answerCount = savedInstanceState.getInt("listAnswerssize");
                // The shared answer list is emptied first and then refilled from the saved
                // entries, so it holds exactly what was saved.
                UserSurveyInstance.getInstance().getListAnswers().clear();

                for (int i = 0; i < answerCount; i++) {
                    UserSurveyInstance
                            .getInstance()
                            .getListAnswers()
                            .add((Answer)savedInstanceState.getSerializable("listAnswers"
                                    + i));
                }

                // ///generate date and show data，生成数据
                builddatasandshow();
                // The start-page buttons are hidden first; only the home-page branch below shows
                // them again.
                bottombar.setVisibility(View.GONE);

                mIsHomePage = savedInstanceState.getBoolean("homepage");
                // Restores a question page: the texts and label come from refreshques, and the
                // input area depends on the current question's type.
                if (!mIsHomePage) {
                    UsersurveyHWLog.e(TAG, "不是主页");
                    refreshques();
                    bottombar.setVisibility(View.GONE);

                    questionImageLayout.setVisibility(View.GONE);
                    questioncontext.setVisibility(View.GONE);

                    subTitle.setVisibility(View.VISIBLE);
                    question.setVisibility(View.VISIBLE);

                    // The size check keeps a stale mCurrentQuestion from indexing past the
                    // restored list.
                    if (questions.size() > mCurrentQuestion) {
                        if (questions.get(mCurrentQuestion).type.equals("essay")) {
                            mListViewlay.setVisibility(View.GONE);

                            answertext.setVisibility(View.VISIBLE);
                            button.setVisibility(View.VISIBLE);
                            button.setEnabled(true);
                            answertext.setText(savedInstanceState.getString("essay"));
                        } else {
                            answertext.setVisibility(View.GONE);
                            mListViewlay.setVisibility(View.VISIBLE);
                            // ///记得生成数据
                            buildListData();
                            // Saved options are indices of checked rows. buildListData has just
                            // rebuilt mList unchecked, so they are re-applied here; for example,
                            // [0, 2] checks the first and third rows.
                            ArrayList<Integer> options = savedInstanceState
                                    .getIntegerArrayList("option");
                            if (options != null) {
                                for (int i = 0; i < options.size(); i++) {
                                    Integer pos = options.get(i);
                                    mList.get(pos).setChecked(true);
                                }
                            }

                            // A fresh adapter makes the ListView draw the restored checks.
                            mAdapter = new QuesInfoAdapter(this, this);
                            mListView.setAdapter(mAdapter);

                            button.setVisibility(View.VISIBLE);
                            // Enables Next only if one of the restored options is checked.
                            refreshbtn();
                        }
                    }

                } else {
                    // Restores the start page: title and description shown, question widgets and
                    // the list hidden.
                    UsersurveyHWLog.e(TAG, "主页");
                    UsersurveyHWLog.i(TAG, "title" + newVersionInfo.title);
                    questionTitle.setText(joinSplitTexts(this, newVersionInfo.title));

                    questioncontext.setText(newVersionInfo.startDes);

                    questionImageLayout.setVisibility(View.VISIBLE);
                    questioncontext.setVisibility(View.VISIBLE);

                    subTitle.setVisibility(View.GONE);
                    question.setVisibility(View.GONE);

                    mListViewlay.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    bottombar.setVisibility(View.VISIBLE);
                }
            } else {
                // First launch: the question list comes straight from the parsed content and the
                // start page is shown.
                UsersurveyHWLog.i(TAG, "title" + newVersionInfo.title);
                questionTitle.setText(joinSplitTexts(this, newVersionInfo.title));
                questioncontext.setText(newVersionInfo.startDes);
                // From here on, questions refers to the parsed list itself.
                questions = newVersionInfo.questions;

                // ///generate date and show data，生成数据
                builddatasandshow();

                questionImageLayout.setVisibility(View.VISIBLE);
                questioncontext.setVisibility(View.VISIBLE);

                bottombar.setVisibility(View.VISIBLE);

                mListViewlay.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                subTitle.setVisibility(View.GONE);
                question.setVisibility(View.GONE);
            }

            // One selection record is kept for each question, so qesPos index N matches question
            // index N.
            for (int i = 0; i < questions.size(); i++) {
                qesPos.add(new QesSelect());
            }

            // From Lollipop on, the window must have FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the
            // status and navigation bar colors set below to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                if (window != null) {
                    // 通知栏所需颜色
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(0xFF28C0C6);
                    window.setStatusBarColor(0xFF28C0C6);
                }
            }

        } else {
            // Reached when the parsed content has STATUS_ERROR.
            UsersurveyHWLog.e(TAG, "sp newVersionInfo is null");
            UserSurveyInstance.getInstance().clearData(getApplicationContext());
        }

    }

    /**
     * Only the text parts from splitTextsAndSizes are joined here. The sizes collected in
     * mfontSize are not applied. For example, "Hi#30##There" returns "HiThere".
     */
    public String joinSplitTexts(Context mContext, String str) {
        // 获取对应的整个字符，代码，尺寸信息
        splitTextsAndSizes(str);
        // 组织子标题的相关信息的字符
        StringBuffer subTitleString = new StringBuffer();
        // Pieces are appended in order with no separator between them.
        for (int i = 0; i < splitedSubTitle.size(); i++) {
            subTitleString.append(splitedSubTitle.get(i));
        }

        // 返回题目
        return subTitleString.toString();
    }

    /**
     * Binds the option list to mList and handles taps. It runs once per builddatasandshow, while
     * later question changes only swap the adapter.
     */
    private void findView() {

        mListView = (ListView)findViewById(createById("mListView"));
        mListView.setFocusable(false);
        mAdapter = new QuesInfoAdapter(this, this);
        mListView.setAdapter(mAdapter);
        mListView.setClickable(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A tap toggles the tapped row; what happens to the other rows depends on the
                // question type.
                UsersurveyQuestionInfo option = mList.get(position);
                option.setChecked(!option.isChecked());
                UsersurveyHWLog.e(TAG, "mCurrentQuestion=" + mCurrentQuestion + "pos=" + position);
                // Single choice: the tapped position becomes the only recorded selection and every
                // other row is unchecked. Multiple choice: the record is rebuilt from all checked
                // rows, so tapping rows 0 and then 2 leaves [0, 2].
                if (questions.get(mCurrentQuestion).type.equals("option")) {
                    qesPos.get(mCurrentQuestion).curposition.clear();
                    qesPos.get(mCurrentQuestion).curposition.add(position);
                    for (int i = 0; i < mList.size(); i++) {
                        if (i != position) {
                            mList.get(i).setChecked(false);
                        }
                    }
                } else {
                    qesPos.get(mCurrentQuestion).curposition.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isChecked())
                            qesPos.get(mCurrentQuestion).curposition.add(i);
                    }
                }

                // Redraws the rows and re-evaluates whether Next may be pressed.
                mAdapter.notifyDataSetChanged();
                refreshbtn();
            }

        });
    }

    /**
     * Builds the options for the current question, binds the list, and attaches a length warning
     * to the essay field.
     */
    private void builddatasandshow() {
        buildListData();
        findView();
        answertext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The toast fires on each change while the text is 3000 characters or more.
                // onClick blocks only above 3000, so exactly 3000 still warns but may be
                // submitted.
                if (answertext.getText().toString().length() >= 3000) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getQuantityString(createByPlurals("UserSurveyoverlenth"), 3000, 3000), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Splits on "##" into pieces of the form "text#size". "Hi#30##There" gives texts [Hi, There]
     * and sizes [30, 26]. A size that is not an integer makes Integer.valueOf throw
     * NumberFormatException. Both lists are cleared first, so they only ever hold the last call's
     * result.
     */
    private void splitTextsAndSizes(String subTitle) {
        String[] textsAndSizes = subTitle.split("##");
        splitedSubTitle.clear();
        mfontSize.clear();
        for (int i = 0; i < textsAndSizes.length; i++) {
            String[] textAndSize = textsAndSizes[i].split("#");
            if (textAndSize.length >= 2) {
                splitedSubTitle.add(textAndSize[0]);
                mfontSize.add(Integer.valueOf(textAndSize[1]));
            } else {
                splitedSubTitle.add(textAndSize[0]);
                mfontSize.add(26);
            }

        }
    }

    // / 上一个，下一个刷新文本
    private void refreshques() {
        // With 3 questions, question index 0 gets the next label formatted with 1 and 3, while
        // index 2, the last one, gets the submit label.
        if (questions != null && questions.size() > mCurrentQuestion) {
            String subtitleString = questions.get(mCurrentQuestion).subTitle;
            UsersurveyHWLog.i(TAG, "subtitleString" + subtitleString);
            subTitle.setText(joinSplitTexts(UsersurveyHwUserSurveyActivity.this, subtitleString));

            UsersurveyHWLog.i(TAG, "dip2px(this,32)" + dip2px(this, 32));
            question.setText(questions.get(mCurrentQuestion).questionContext);

            if (questions.size() == mCurrentQuestion + 1) {
                button.setText(getString(createByString("UserSurveysubmit")));
            } else {
                button.setText(String.format(getString(createByString("UserSurveynext")), mCurrentQuestion + 1,
                        questions.size()));
            }

        }
    }

    /**
     * Holds one row's views; getView builds a new one for every call and stores it only as the
     * row's tag.
     */
    static class ViewHolder {
        TextView tv_quesName;
        TextView tv_quesRemark;
        RadioButton cb_op;
    }

    /**
     * Reads the activity's mList directly rather than a copy, so changes to it show only after
     * notifyDataSetChanged or after a new adapter is set.
     */
    static class QuesInfoAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        final UsersurveyHwUserSurveyActivity activity;

        public QuesInfoAdapter(UsersurveyHwUserSurveyActivity _activity, Context context) {
            activity = _activity;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return this.activity.mList == null ? 0 : this.activity.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.activity.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UsersurveyQuestionInfo vo = this.activity.mList.get(position);
            // A new row is inflated on every call and convertView is ignored, so each row's state
            // comes entirely from mList.
            View view = inflater.inflate(activity.createByLayout("usersurveyapp_item"), null);
            ViewHolder vh = new ViewHolder();
            vh.cb_op = (RadioButton)view.findViewById(activity.createById("cb_op"));
            vh.tv_quesName = (TextView)view.findViewById(activity.createById("tv_appName"));
            vh.tv_quesRemark = (TextView)view.findViewById(activity.createById("tv_app_size"));
            // Each view is null-checked, so a layout without one of these ids still renders the
            // rest.
            if (vh.tv_quesName != null)
                vh.tv_quesName.setText(vo.getQuestionName());
            if (vh.tv_quesRemark != null)
                vh.tv_quesRemark.setText(vo.getQuestionRemark());
            if (vh.cb_op != null) {
                // The row's position is stored on the radio button, and its checked state mirrors
                // the option.
                vh.cb_op.setTag(position);
                vh.cb_op.setChecked(vo.isChecked());
            }
            view.setTag(vh);
            return view;
        }
    }

    /**
     * Sets the list height to the sum of measured row heights plus dividers: 3 rows of 100 px with
     * 2 px dividers give 300 + 2 × 2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listview) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int adCount = listAdapter.getCount();
        for (int i = 0; i < adCount; i++) {
            View listItem = listAdapter.getView(i, null, listview);
            try {
                // If measuring throws, the error is logged and that row adds whatever
                // getMeasuredHeight then returns.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            } catch (Exception e) {
                UsersurveyHWLog.e(TAG, "listItem measure not supported");
            }
            totalHeight = totalHeight + listItem.getMeasuredHeight();
            Log.i("---Utility----", "the listviewItem height is" + listItem.getMeasuredHeight());
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        int dividerHeight = listview.getDividerHeight();
        params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));

        listview.setLayoutParams(params);
    }

    /**
     * Uses a fixed height per row instead of measuring: 4 rows with space 50 and 1 px dividers
     * give 4 × 51 + 3 + 6 = 213.
     */
    public static void setListViewHeightBasedOnChildren(ListView listview, int space) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = listAdapter.getCount() * (space + 1);
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        int dividerHeight = listview.getDividerHeight();
        params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1))
                + 6;
        listview.setLayoutParams(params);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0, 90 dp gives 180.5,
     * which becomes 180; at 1.5, 32 dp gives 48.5, which becomes 48.
     */
    public int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Options are "#"-separated, each "name&remark" with an optional remark: "Yes&often#No" gives
     * Yes (remark often) and No (no remark). Empty options, or an index past the end of questions,
     * leave mList empty.
     */
    private void buildListData() {
        // 清除数据
        mList.clear();
        //构建数据
        String qOptions = "";
        if (questions != null && questions.size() > mCurrentQuestion) {
            qOptions = questions.get(mCurrentQuestion).questionoptions;
        }
        UsersurveyHWLog.i(TAG, qOptions);
        
        // 数据准备
        if (!TextUtils.isEmpty(qOptions)) {
            String[] qOptInfos = qOptions.split("#");
            for (int i = 0; i < qOptInfos.length; i++ ) {
                UsersurveyQuestionInfo qinfo = new UsersurveyQuestionInfo();
                String[] nameAndRemark = qOptInfos[i].split("&");
                qinfo.setQuestionName(nameAndRemark[0]);
                if (nameAndRemark.length > 1) {
                    qinfo.setQuestionRemark(nameAndRemark[1]);
                }
                mList.add(qinfo);
            }
        }
    }

    /**
     * Concatenates the names of checked options with no separator: checking A and C gives "AC",
     * and no checks give "".
     */
    public String getListAnswer() { // 构建答案
        answerText = "";
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChecked()) {
                answerText += mList.get(i).getQuestionName();
            }
        }
        return answerText;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * ConnectivityManager counts as offline.
     */
    public boolean hasActiveNetwork(Context context) {
        ConnectivityManager connect = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect == null) {
            UsersurveyHWLog.w(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo networkInfo = connect.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                UsersurveyHWLog.v(TAG, "network is available");
                return true;
            }
        }
        UsersurveyHWLog.v(TAG, "network is not available");
        return false;
    }

    // / 按钮下一个
    @Override
    public void onClick(View v) {

        // Views are told apart by comparing against ids resolved by name at runtime.
        if (v.getId() == createById("bt_edit")) {
            UsersurveyHWLog.e(TAG, "questions.size()" + questions.size());
            // Not on the last question: the current answer is stored, then the next question is
            // shown.
            if (mCurrentQuestion < questions.size() - 1) {
                if (questions.get(mCurrentQuestion).type.equals("essay")) {
                    // Text longer than 3000 characters blocks advancing and keeps the user on this
                    // question.
                    if (answertext.getText().length() > 3000) {
                        Toast.makeText(this,
                                getResources().getQuantityString(createByPlurals("UserSurveyoverlenth"), 3000, 3000), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // Coming back through this question updates its answer in place.
                    if (UserSurveyInstance.getInstance().getListAnswers().size() <= mCurrentQuestion) {
                        UserSurveyInstance.getInstance().getListAnswers()
                                .add(new Answer(mCurrentQuestion, answertext.getText().toString()));
                    } else {
                        UserSurveyInstance.getInstance().getListAnswers().get(mCurrentQuestion).answerContext =
                                answertext.getText().toString();
                    }
                } else {

                    // The entry for this question is created on the first pass only; the lines
                    // below then overwrite its text and selected indices, so revisiting replaces
                    // rather than duplicates.
                    if (UserSurveyInstance.getInstance().getListAnswers().size() <= mCurrentQuestion) {
                        UserSurveyInstance.getInstance().getListAnswers().add(new Answer(mCurrentQuestion, getListAnswer()));
                    }
                    UsersurveyHWLog.e(TAG, "mCurrentQuestion=" + mCurrentQuestion + " answercontex----"
                            + getListAnswer());
                    UsersurveyHWLog.e(TAG,
                            "size----" + UserSurveyInstance.getInstance().getListAnswers().size());
                    // selectid is rebuilt from the current checks; onKeyDown reads it to re-check
                    // rows when stepping back.
                    UserSurveyInstance.getInstance().getListAnswers().get(mCurrentQuestion).selectid.clear();
                    UserSurveyInstance.getInstance().getListAnswers().get(mCurrentQuestion).answerContext = getListAnswer();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isChecked()) {
                            UserSurveyInstance.getInstance().getListAnswers()
                                    .get(mCurrentQuestion).selectid.add(i);
                        }
                    }

                }

                // The index moves forward before refreshques, so the title and label describe the
                // new question.
                mCurrentQuestion++;
                // 刷新标题
                refreshques();

                // 问卷中间状态的进行刷新页面，保证显示属性
                if (questions.get(mCurrentQuestion).type.equals("essay")) {
                    // An essay answered before gets its stored text back; a new one starts empty.
                    answertext.setText(UserSurveyInstance.getInstance().getListAnswers().size() > mCurrentQuestion
                            ? UserSurveyInstance.getInstance().getListAnswers().get(mCurrentQuestion).answerContext : "");

                    questionImageLayout.setVisibility(View.GONE);
                    questioncontext.setVisibility(View.GONE);

                    subTitle.setVisibility(View.VISIBLE);
                    question.setVisibility(View.VISIBLE);

                    button.setVisibility(View.VISIBLE);
                    bottombar.setVisibility(View.GONE);

                    mListViewlay.setVisibility(View.GONE);
                    answertext.setVisibility(View.VISIBLE);
                    // The divider line under the button is hidden for essay pages.
                    imagLine.setVisibility(View.GONE);

                } else {
                    questionImageLayout.setVisibility(View.GONE);
                    questioncontext.setVisibility(View.GONE);

                    subTitle.setVisibility(View.VISIBLE);
                    question.setVisibility(View.VISIBLE);

                    button.setVisibility(View.VISIBLE);
                    bottombar.setVisibility(View.GONE);

                    answertext.setVisibility(View.GONE);
                    mListViewlay.setVisibility(View.VISIBLE);
                    // 建立对应的数据
                    buildListData();

                    // Re-checks any selections recorded in qesPos for the question being entered,
                    // so a question seen before comes back as it was left.
                    if (qesPos != null && qesPos.size() > 0
                            && qesPos.get(mCurrentQuestion).curposition.size() > 0) {
                        for (int i = 0; i < qesPos.get(mCurrentQuestion).curposition.size(); i++) {
                            Integer pos = qesPos.get(mCurrentQuestion).curposition.get(i);
                            mList.get(pos).setChecked(true);
                        }
                    }

                    // A new adapter is needed for the rebuilt mList to be drawn.
                    mAdapter = new QuesInfoAdapter(this, this);
                    mListView.setAdapter(mAdapter);
                    refreshbtn();
                }
            } else if (mCurrentQuestion == questions.size() - 1) {
                // Last question: its answer is appended, success is recorded, submission starts if
                // online, and the closing dialog follows.
                UsersurveyHWLog.i(TAG, "提交");
                if (questions.get(mCurrentQuestion).type.equals("essay")) {
                    // set answer
                    if (answertext.getText().length() > 3000) {
                        Toast.makeText(this,
                                getResources().getQuantityString(createByPlurals("UserSurveyoverlenth"), 3000, 3000), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The last answer is appended as a new entry rather than written into an
                    // existing one.
                    UserSurveyInstance.getInstance().getListAnswers()
                            .add(new Answer(mCurrentQuestion, answertext.getText().toString()));
                } else {

                    UserSurveyInstance.getInstance().getListAnswers().add(new Answer(mCurrentQuestion, getListAnswer()));
                }
                // Logs the first three answers only when more than two exist, so the get calls
                // stay in range.
                if (UserSurveyInstance.getInstance().getListAnswers().size() > 2) {
                    UsersurveyHWLog.i(TAG, "questionId="
                            + UserSurveyInstance.getInstance().getListAnswers().get(0).questionId
                            + ";context="
                            + UserSurveyInstance.getInstance().getListAnswers().get(0).answerContext + ";questionId="
                            + UserSurveyInstance.getInstance().getListAnswers().get(1).questionId + ";context="
                            + UserSurveyInstance.getInstance().getListAnswers().get(1).answerContext + ";questionId="
                            + UserSurveyInstance.getInstance().getListAnswers().get(2).questionId + ";context="
                            + UserSurveyInstance.getInstance().getListAnswers().get(2).answerContext);
                }

                // //end commit to server
                UsersurveyUtility.submitSuccess(this);
                // Success is recorded before the network check, so it is recorded whether or not
                // the upload starts. The upload runs on its own thread and reports back through
                // mHandler.
                if (hasActiveNetwork(this)) {
                    new Thread(new SurveySubmitTask("submit", "https://", this, mHandler)).start();
                } else {
                    UsersurveyHWLog.i(TAG, "have no network,answer not submit");
                }

                // ///提交完后进行弹窗
                showExitdialog();
            }

        } else if (v.getId() == createById("firstviewsubmitno")) {
            // isRefuse keeps onDestroy from recording a second rejection.
            isRefuse = true;
            UsersurveyUtility.submitRejected(this);
            finish();
            UsersurveyHWLog.i(TAG, "点击不参与，流程结束");
        } else if (v.getId() == createById("firstviewsubmitok")) {
            // Leaves the start page and shows the first question; mIsHomePage becomes false so
            // that a recreation restores this page.
            isJoin = true;
            mIsHomePage = false;
            // 中间状态的显示
            questionImageLayout.setVisibility(View.GONE);
            questioncontext.setVisibility(View.GONE);

            subTitle.setVisibility(View.VISIBLE);
            question.setVisibility(View.VISIBLE);

            button.setVisibility(View.VISIBLE);
            bottombar.setVisibility(View.GONE);

            // The first question's type decides between the essay field and the option list.
            if (questions.size() > mCurrentQuestion && questions.get(mCurrentQuestion).type.equals("essay")) {
                mListViewlay.setVisibility(View.GONE);
                answertext.setVisibility(View.VISIBLE);
                // An essay needs no selection, so Next is enabled at once; for an option list it
                // stays disabled until refreshbtn sees a check.
                button.setEnabled(true);
            } else {
                answertext.setVisibility(View.GONE);
                mListViewlay.setVisibility(View.VISIBLE);
            }
            refreshques();
        }

    }

    // / 拦截返回键，进行流程动作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default finish never runs from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Steps back one question and restores its stored answer.
            if (mCurrentQuestion > 0) { // 返回上一个问题
                mCurrentQuestion--;
                refreshques();
                // 需要带回上一次的答案，文本编辑的话把答案放入
                if (questions.get(mCurrentQuestion).type.equals("essay")) {
                    
                    imagLine.setVisibility(View.GONE);

                    questionImageLayout.setVisibility(View.GONE);
                    questioncontext.setVisibility(View.GONE);

                    subTitle.setVisibility(View.VISIBLE);
                    question.setVisibility(View.VISIBLE);

                    button.setVisibility(View.VISIBLE);
                    bottombar.setVisibility(View.GONE);

                    mListViewlay.setVisibility(View.GONE);
                    answertext.setVisibility(View.VISIBLE);
                    button.setEnabled(true);
                    // Reads the text stored for this question when the user moved forward from it.
                    answertext.setText(UserSurveyInstance.getInstance().getListAnswers()
                            .get(mCurrentQuestion).answerContext);
                } else {

                    questionImageLayout.setVisibility(View.GONE);
                    questioncontext.setVisibility(View.GONE);

                    subTitle.setVisibility(View.VISIBLE);
                    question.setVisibility(View.VISIBLE);

                    button.setVisibility(View.VISIBLE);
                    bottombar.setVisibility(View.GONE);
                    // /设置编辑框不可见，让数据list可见
                    answertext.setVisibility(View.GONE);
                    mListViewlay.setVisibility(View.VISIBLE);
                    // ///重新准备数据
                    buildListData();

                    // ///设置状态
                    for (int i = 0; i < UserSurveyInstance.getInstance().getListAnswers()
                            .get(mCurrentQuestion).selectid.size(); i++) {
                        // selectid holds the indices checked when the user moved forward, so they
                        // map straight onto the rebuilt mList.
                        Integer pos = UserSurveyInstance.getInstance().getListAnswers()
                                .get(mCurrentQuestion).selectid.get(i);
                        mList.get(pos).setChecked(true);
                    }

                    mAdapter = new QuesInfoAdapter(this, this);
                    mListView.setAdapter(mAdapter);
                    refreshbtn();
                }
            } else if (mCurrentQuestion == 0) {
                // On the first question or the start page, Back leaves the survey; if the stored
                // status is still active, this counts as a rejection first.
                if (UserSurveyInnitialCommom.getCurStatus(this) == UsersurveyGlobalConstant.CURRENT_STATUS_ACTIVE) {
                    UsersurveyHWLog.i(TAG, "流程异常退出，默认设置为放弃上次提交");
                    UsersurveyUtility.submitRejected(this);
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("devtagstate", "onSaveInstanceState");
        // Saves the input of the shown question: the checked row indices for a list, or the raw
        // text for an essay.
        if (questions != null) {
            if (questions.size() > mCurrentQuestion) {
                if (!questions.get(mCurrentQuestion).type.equals("essay")) {
                    ArrayList<Integer> optionContext = new ArrayList<Integer>();
                    for (int j = 0; j < mList.size(); j++) {
                        if (mList.get(j).isChecked()) {
                            optionContext.add(j);
                        }
                    }
                    outState.putIntegerArrayList("option", optionContext);
                } else {
                    outState.putString("essay", answertext.getText().toString());
                }
            }

        }
        outState.putBoolean("homepage", mIsHomePage);
        // /保存当前问题
        outState.putInt("current", mCurrentQuestion);
        // //保存问题列表
        outState.putInt("questionsize", questions == null ? 0 : questions.size());

        // Each question is stored under its own key; onCreate reads them back using the saved
        // count.
        if (questions != null && questions.size() > 0) {
            for (int i = 0; i < questions.size(); i++) {
                outState.putSerializable("questions" + i, questions.get(i));
            }
        }
        // ///保存答案列表
        outState.putInt("listAnswerssize", UserSurveyInstance.getInstance().getListAnswers().size());
        // Answers are stored the same way, keyed "listAnswers0" and upward.
        if (UserSurveyInstance.getInstance().getListAnswers() != null
                && UserSurveyInstance.getInstance().getListAnswers().size() != 0) {
            for (int i = 0; i < UserSurveyInstance.getInstance().getListAnswers().size(); i++) {

                outState.putSerializable("listAnswers" + i,
                        UserSurveyInstance.getInstance().getListAnswers().get(i));
            }
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Static, with an explicit reference to the activity, and handles the messages posted by the
     * submit task.
     */
    static class MyHandler extends Handler {

        final UsersurveyHwUserSurveyActivity activity;

        MyHandler(UsersurveyHwUserSurveyActivity _activity) {
            activity = _activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the request-failure action has an effect, recording a rejection through the
            // application context; all other messages are ignored.
            switch (msg.what) {
            case HandlerAction.AUTO_CHECK_VERSION_REQ_FAIL: // 提交请求失败
                UsersurveyHWLog.i(TAG, "AUTO_CHECK_VERSION_REQ_FAIL--SUBMIT");
                UsersurveyUtility.submitRejected(activity.getApplicationContext());
                break;

            default:
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without refusing, joining or confirming the end dialog counts as a rejection. A
        // refusal has already been recorded in onClick, and a join is left to the submit path. A
        // configuration change only rebuilds the screen, so it is not a rejection.
        if (!isRefuse && !isJoin && !isSure && !isChangingConfigurations()) {
            UsersurveyUtility.submitRejected(this);
        }
        UsersurveyHWLog.e(TAG, "now is activity, Exit questionnaire");
    }

    /**
     * Enables the button at the first checked option and stops; each unchecked option before it
     * disables it. An empty list leaves the button unchanged.
     */
    public void refreshbtn() {
        for (int j = 0; j < mList.size(); j++) {
            if (mList.get(j).isChecked()) {
                button.setEnabled(true);
                break;
            } else
                button.setEnabled(false);
        }

    }

    /**
     * Not cancelable, so the positive button is the only way to close it.
     */
    public void showExitdialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        UsersurveyHWLog.e(TAG, "不是主页");

        // An empty survey title clears the stored data and returns without showing any dialog.
        if (TextUtils.isEmpty(newVersionInfo.title)) {
            UsersurveyHWLog.e(TAG, "title is null");
            UserSurveyInstance.getInstance().clearData(getApplicationContext());
            UsersurveyHWLog.e(TAG, "33333333333333");
            return;
        } else {
            builder.setMessage(newVersionInfo.endDes);
            builder.setPositiveButton(createByString("UserSurveyexitok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // isSure is set before finish so that onDestroy does not record a rejection;
                    // the null check keeps a second click from acting twice.
                    if (mAlertDialog != null) {
                        isSure = true;
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                        finish();
                        UsersurveyGlobalVariable.setmConfirmFinish(false);
                        Log.i("devtag", "setmLogicalFlagfalse");
                        UsersurveyHWLog.i(TAG, "问卷答案已提交！");
                    } else {
                        return;
                    }
                }
            });
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }
    }

    /**
     * Places the image 8% of the usable height from the top: display height 2000 plus a 100 px
     * navigation bar minus a 50 px status bar gives 2050, so the margin is 164.
     */
    private void setImageTopMargin() {
        int navigationBarHeight = 0;
        DisplayMetrics dm2 = new DisplayMetrics();

        // dm2获取的是不包含虚拟按键的屏幕高度。
        getWindowManager().getDefaultDisplay().getMetrics(dm2);

        // 导航栏高度
        Resources res = this.getResources();
        // Reads the platform's navigation bar height dimension by name.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = res.getDimensionPixelSize(resourceId);

        // 状态栏高度
        int statusViewHeight = UsersurveyUtility.getStatusBarHeight(getApplicationContext());

        // 屏幕高度
        int totalHeight = dm2.heightPixels + navigationBarHeight - statusViewHeight;

        // 图标的位置偏离
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageview.getLayoutParams();
        params.topMargin = (int)(totalHeight * 0.08);
        imageview.setLayoutParams(params);
    }
}
