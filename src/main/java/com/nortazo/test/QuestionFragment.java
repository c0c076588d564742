/*
 * Shows one question with its options on up to five radio buttons. The description appears as HTML
 * text, or in a WebView when it holds an inline data:image, and each option may carry a base64
 * image drawn beside its text. The host calls setQuestion, setPosition and setChoiceArrayList
 * before the view is created. onCreateView then restores the saved selection for this position,
 * attaches the group listener and fills in the question. Each change of selection is reported to
 * the hosting context, which must implement OnItemSelectedListener, as the position and a choice
 * from 1 to 5.
 */
package com.nortazo.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

import java.util.ArrayList;

/**
 * Shows a single question with its options.
 *
 */
public class QuestionFragment extends Fragment {

    private final static String TAG = QuestionFragment.class.getSimpleName();
    /**
     * Must be set with setQuestion before the view is created; a null question shows an error
     * toast and leaves the widgets unfilled.
     */
    private Question question;
    private int position;
    /**
     * Last option reported to the host: 1 to 5 for the five buttons, and 0 until one is checked.
     */
    private int choice=0;
    private OnItemSelectedListener listener;
    private WebView webViewQuestion;
    private TextView textViewQuestion;
    private TextView textViewQuestionNumberIcon;
    /**
     * Index i holds option i + 1, so option numbers and array indexes differ by one.
     */
    private AppCompatRadioButton[] radioButtonOptions;
    /**
     * Holds one string per question, indexed by position; it is replaced by setChoiceArrayList and
     * read only in onCreateView.
     */
    private ArrayList<String> storeChoiceArray = new ArrayList<>();
    //radiogroup
    RadioGroup optionGroup;
    public QuestionFragment() {
        // Required empty public constructor
    }


    public void setQuestion(Question question) {
        this.question = question;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAttach(Context context) {
        try {
            listener = (OnItemSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        //Initialise views
        textViewQuestion = (TextView) view.findViewById(R.id.textViewQuestion);
        radioButtonOptions = new AppCompatRadioButton[5];
        radioButtonOptions[0] = (AppCompatRadioButton) view.findViewById(R.id.radioButton11);
        radioButtonOptions[1] = (AppCompatRadioButton) view.findViewById(R.id.radioButton22);
        radioButtonOptions[2] = (AppCompatRadioButton) view.findViewById(R.id.radioButton33);
        radioButtonOptions[3] = (AppCompatRadioButton) view.findViewById(R.id.radioButton44);
        radioButtonOptions[4] = (AppCompatRadioButton) view.findViewById(R.id.radioButton55);
        optionGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        webViewQuestion = (WebView) view.findViewById(R.id.webView);
        textViewQuestionNumberIcon = (TextView) view.findViewById(R.id.textViewQuestionNoIcon);


        // Restoring needs at least position + 1 entries; a null or empty list skips it and only
        // logs an error.
        if (null != storeChoiceArray && storeChoiceArray.size() > 0) {


            String savedAnswer = storeChoiceArray.get(position);
            int savedChoice = -1;

            // Strings outside "0" to "5" leave savedChoice at -1, which falls through to the logged
            // default case.
            switch (savedAnswer) {
                case "0":
                    savedChoice = 0;
                    break;
                case "1":
                    savedChoice = 1;
                    break;
                case "2":

                    savedChoice = 2;
                    break;
                case "3":

                    savedChoice = 3;
                    break;
                case "4":

                    savedChoice = 4;
                    break;
                case "5":

                    savedChoice = 5;
                    break;
            }


            // Saved choice N checks button N - 1 and unchecks the rest, e.g. "3" checks
            // radioButtonOptions[2], while 0 unchecks all five. This runs before the group
            // listener is attached, so restoring a selection does not report it back to the host.
            switch (savedChoice) {
                case 0:
                    radioButtonOptions[0].setChecked(false);
                    radioButtonOptions[1].setChecked(false);
                    radioButtonOptions[2].setChecked(false);
                    radioButtonOptions[3].setChecked(false);
                    radioButtonOptions[4].setChecked(false);
                    break;
                case 1:
                    radioButtonOptions[0].setChecked(true);
                    radioButtonOptions[1].setChecked(false);
                    radioButtonOptions[2].setChecked(false);
                    radioButtonOptions[3].setChecked(false);
                    radioButtonOptions[4].setChecked(false);
                    break;
                case 2:
                    radioButtonOptions[0].setChecked(false);
                    radioButtonOptions[1].setChecked(true);
                    radioButtonOptions[2].setChecked(false);
                    radioButtonOptions[3].setChecked(false);
                    radioButtonOptions[4].setChecked(false);
                    break;
                case 3:
                    radioButtonOptions[0].setChecked(false);
                    radioButtonOptions[1].setChecked(false);
                    radioButtonOptions[2].setChecked(true);
                    radioButtonOptions[3].setChecked(false);
                    radioButtonOptions[4].setChecked(false);
                    break;
                case 4:
                    radioButtonOptions[0].setChecked(false);
                    radioButtonOptions[1].setChecked(false);
                    radioButtonOptions[2].setChecked(false);
                    radioButtonOptions[3].setChecked(true);
                    radioButtonOptions[4].setChecked(false);
                    break;
                case 5:
                    radioButtonOptions[0].setChecked(false);
                    radioButtonOptions[1].setChecked(false);
                    radioButtonOptions[2].setChecked(false);
                    radioButtonOptions[3].setChecked(false);
                    radioButtonOptions[4].setChecked(true);
                    break;

                default:
                    Log.d(TAG, "onCreateView:  switch default:");
                    break;

            }

        }else {
            Log.e(TAG, "onCreateView: choice array is null" );
        }

        // Every change in the group reports the current choice together with this fragment's
        // position, whether or not the id matched.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton11:
                        choice=1;
                        break;
                    case R.id.radioButton22:
                        choice=2;
                        break;
                    case R.id.radioButton33:
                        choice=3;
                        break;
                    case R.id.radioButton44:
                        choice=4;
                        break;
                    case R.id.radioButton55:
                        choice=5;
                        break;

                    // An unmatched id, such as -1 when the group is cleared, leaves the previous
                    // choice in place, and that value is still reported below.
                    default:
                        Toast.makeText(getActivity(), "No id match " , Toast.LENGTH_SHORT).show();
                        break;
                }
                listener.onItemSelected(position, choice);

            }
        });


            if (question != null) {


                setUpQuestions();


            } else {
                Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
            return view;
        }

        /**
         * The next matched check overwrites this value, so it is reported unchanged only when the
         * group fires with an unmatched id.
         */
        public void setChoice(int n){
            Log.d(TAG, "setChoice:  choice:"+n);
            choice=n;

        }
        /**
         * Has effect only if called before onCreateView, since the list is read there once.
         */
        public void setChoiceArrayList(ArrayList<String> arrayList) {

            storeChoiceArray=arrayList;

    }


    /**
     * The hosting context must implement this or onAttach throws. choice is 1 to 5, or the
     * previous value when no button id matched.
     */
    protected interface OnItemSelectedListener {

        void onItemSelected(int position, int choice);
    }


    /**
     * Options one to four are always shown and must be non-null. The fifth button is hidden when
     * its text is null or empty, so a four-option question shows four buttons.
     */
    private void setUpQuestions() {
        showDescription(question.getQuesDescription());

        showOption(question.getOption1(), 0);
        showOption(question.getOption2(), 1);
        showOption(question.getOption3(), 2);
        showOption(question.getOption4(), 3);
        if (null == question.getOption5() || question.getOption5().isEmpty()) {

            radioButtonOptions[4].setVisibility(View.GONE);

        } else
        showOption(question.getOption5(), 4);

        // One-based label: position 0 shows "Q1".
        textViewQuestionNumberIcon.setText("Q" + (position +1));
    }

    /**
     * Options that carry an inline base64 image show it as a left drawable and keep only the text
     * around the img tag.
     */
    private void showOption(String option, int opNumber) {

        // Expects the image inside an img tag whose src is a double-quoted data URI and which
        // closes with "/>". The label keeps the text before the tag and the text after its "/>".
        if (option.contains("data:image")) {

            int firstPosition = option.indexOf("data:image");

            String dataImage = option.substring(firstPosition);

            // Example: if "data:image/png;base64," starts at index 12, its comma is at offset 21
            // in dataImage. The payload then starts at 12 + 21 + 1 = 34 and runs to the next
            // double quote, the end of the src value.
            int secondPosition = dataImage.indexOf(",");

            // secondPosition is the index of the comma that ends the data URI's header (such as
            // "data:image/jpeg;base64,"), so the start is the first character after it.
            int startPosition = firstPosition + secondPosition + 1;

            int endPosition = option.indexOf("\"", startPosition);

            String encodedImageString64 = option.substring(startPosition, endPosition);

            byte[] imageByte = Base64.decode(encodedImageString64, Base64.DEFAULT);

            Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);

            // The image is drawn at three times its decoded width and height, without filtering;
            // data that decodes to no image leaves the button without one.
            if (imageBitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(imageBitmap, imageBitmap.getWidth() * 3, imageBitmap.getHeight() * 3, false));
                radioButtonOptions[opNumber].setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            // On API 18 and older the button's padding becomes 40 pixels on the left and 0 on the
            // other sides.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                radioButtonOptions[opNumber].setPadding(40, 0, 0, 0);
            }

            //removing image tag
            final int index = option.indexOf("<img");
            // For "<p>Text<img src=... />More</p>" the kept parts are "<p>Text" and "More</p>".
            // The "/>" is searched from the payload's end, so the match is the one that closes
            // this tag.
            final String stringInFirstIndex = option.substring(0, index);
            final String stringInSecondIndex = option.substring(option.indexOf("/>", endPosition) + 2, option.length());
            final String textWithoutImage = stringInFirstIndex + stringInSecondIndex;

            // When only an empty paragraph remains, the button shows just the image and its text
            // is left as the layout set it.
            if (textWithoutImage.equals("<p></p>")) {
                Log.d(TAG, "textEmpty:" + textWithoutImage);
            } else {
                // Paragraph tags are removed before parsing so the label holds only the inline
                // content, and trailing blank lines are then trimmed.
                Spanned spanned = Utils.fromHtml(textWithoutImage.replace("<p>", "").replace("</p>", ""));
                radioButtonOptions[opNumber].setText(Utils.removeTrailingWhiteLines(spanned));
            }


        } else {

            Spanned spanned = Utils.fromHtml(option.replace("<p>", "").replace("</p>", ""));
            radioButtonOptions[opNumber].setText(Utils.removeTrailingWhiteLines(spanned));
        }


    }

    /**
     * Any description with an inline image is handed to the WebView as whole HTML; any other
     * description is trimmed, parsed and shown as text. Each branch makes one of the two views
     * visible and hides the other.
     */
    private void showDescription(String description) {

        if (description.contains("data:image")) {

            webViewQuestion.setVisibility(View.VISIBLE);
            textViewQuestion.setVisibility(View.GONE);

            // With null base and history URLs, the description is loaded as given, as UTF-8 HTML.
            webViewQuestion.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

            webViewQuestion.getSettings().setLoadWithOverviewMode(true);

        }else {



            Spanned spanned = Utils.fromHtml(description.trim());
            textViewQuestion.setText(Utils.removeTrailingWhiteLines(spanned));
            webViewQuestion.setVisibility(View.GONE);
            textViewQuestion.setVisibility(View.VISIBLE);

        }





    }



}
