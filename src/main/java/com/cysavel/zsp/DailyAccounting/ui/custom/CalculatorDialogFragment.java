/*
 * Shows a keypad dialog that builds an arithmetic expression as text in value, while each sign is
 * also added to operators in typing order. Every key except clear, "=" and confirm goes through
 * registerKey to the operand, operator or backspace routine, and the text is then redrawn.
 * calculate splits value at the signs and folds the operands strictly left to right. Confirm
 * evaluates, parses the shown text and hands the number to the listener set by newInstance or
 * setListener.
 */
package com.cysavel.zsp.DailyAccounting.ui.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cysavel.zsp.DailyAccounting.utils.BaseTools;
import com.cysavel.zsp.DailyAccounting.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 类：CalculatorDialogFragment
 * <p>
 * 自定义计算器类
 */
public class CalculatorDialogFragment extends DialogFragment {

    /**
     * These are the exact characters the keys insert and calculate splits on. SUB is a minus sign
     * character, not an ASCII hyphen, so it must stay matched to the split pattern.
     */
    public final static String ADD = "+";
    public final static String SUB = "−";
    public final static String MUL = "×";
    public final static String DIV = "÷";
    /**
     * Both placement routines ignore keys once value reaches this length; backspace, clear and "="
     * still act.
     */
    private static final int MAX_INPUT_LENGTH = 30;
    /**
     * The expression as typed and shown, for example "12.5+3×2". It is empty after clear or after
     * a result that is not finite.
     */
    public String value = "";
    //按输入顺序记录操作符
    public LinkedList<String> operators = new LinkedList<>();
    /**
     * May be null, in which case confirm only closes the dialog.
     */
    private CalculateResultListener mActionListener;
    private TextView mTvAns;

    /**
     * An unknown sign gives 0.0. Division follows double rules, so dividing by zero yields
     * infinity or NaN instead of throwing.
     */
    private double applyOperation(String o, double a, double b) {
        double result = 0.0;
        if (o.equals(ADD)) {
            result = a + b;
        } else if (o.equals(SUB)) {
            result = a - b;
        } else if (o.equals(MUL)) {
            result = a * b;
        } else if (o.equals(DIV)) {
            result = a / b;
        }
        return result;
    }

    //删除结尾处的字符
    private void deleteFromLeft() {
        if (value.length() > 0) {
            // The list is trimmed with the text so it keeps one entry per sign left in value. An
            // empty value is left as is.
            if (endsWithOperator()) {      //结尾为操作符
                operators.removeLast();   //删掉操作符队列中的最后一个操作符
            }
            value = value.substring(0, value.length() - 1);  //重新赋值为删除结尾字符后的字符串
        }
    }

    /**
     * Reached only when the current operand is a lone leading zero, so a new digit replaces it
     * instead of giving "07".
     */
    private void deleteTrailingZero() {
        if (value.endsWith("0")) {
            deleteFromLeft();
        }
    }

    private void display() {
        mTvAns.setText(value);
    }

    private void display(String s) {
        mTvAns.setText(s);
    }

    private boolean endsWithNumber() {
        return value.length() > 0 && Character.isDigit(value.charAt(value.length() - 1));
    }

    //判断结尾是否为操作符
    private boolean endsWithOperator() {
        return value.endsWith(ADD) || value.endsWith(SUB) || value.endsWith(MUL) || value.endsWith(DIV);
    }

    //寻找最后操作的数字串
    private String findLastOperand() {
        // For "12+3.4" the last sign is at index 2, giving "3.4"; "12+" gives "" and "12" gives
        // the whole value.
        int lastOpIndex = findLastOperator();   //找到最后的操作符号位置
        if (lastOpIndex < 0) {
            return value;   //没有找到操作符号直接返回输入的字符串
        }
        if (lastOpIndex == value.length() - 1) {
            return "";   //如果操作符在字符串的最后一位，那么最后的操作数应该是空白
        }
        return value.substring(lastOpIndex + 1);
    }

    private int findLastOperator() {
        // lastIndexOf gives -1 for an absent sign, so the maximum is the rightmost sign of any
        // kind, or -1 if there is none.
        int opIndex = Math.max(value.lastIndexOf(ADD), value.lastIndexOf(SUB));
        opIndex = Math.max(opIndex, value.lastIndexOf(MUL));
        return Math.max(opIndex, value.lastIndexOf(DIV));
    }

    /**
     * These static helpers only forward to the given instance's private members; the key handlers
     * in onCreateDialog use them.
     */
    public static CalculateResultListener getActionListener(CalculatorDialogFragment instance) {
        return instance.mActionListener;
    }

    public static TextView getTvAns(CalculatorDialogFragment instance) {
        return instance.mTvAns;
    }

    /**
     * 该方法实现方式与resetCalculatorOf方法一致，就不做重复解释
     * @param instance 计算器实例
     */
    public static void deleteLeftOf(CalculatorDialogFragment instance) {
        instance.deleteFromLeft();
    }

    /**
     * 该方法实现方式与resetCalculatorOf方法一致，就不做重复解释
     * @param instance 计算器实例
     */
    public static void displayOf(CalculatorDialogFragment instance) {
        instance.display();
    }

    /**
     * 该方法通过new CalculatorDialogFragment()创建一个实例化对象。
     * 接着通过给该对象的mActionListener成员，进行赋值listener。
     * 因为，mActionListener属性是类中的私有属性，在外部类无法直接获取并赋值
     * 所以，通过实例对象的方式实现，最后再返回该instance对象
     * @param listener 监听接口方法
     * @return 返回自定义计算器对象
     */
    public static CalculatorDialogFragment newInstance(CalculateResultListener listener) {
        CalculatorDialogFragment instance = new CalculatorDialogFragment();
        instance.mActionListener = listener;
        return instance;
    }

    /**
     * 该方法实现方式与resetCalculatorOf方法一致，就不做重复解释
     * @param instance 计算器实例
     */
    public static boolean endsWithOperatorOf(CalculatorDialogFragment instance) {
        return instance.endsWithOperator();
    }

    /**
     * 因为该类中的对象属性和方法属性都是私有对象，在外部类是无法直接引用的
     * @param instance 需要操作的计算器实例
     * @param initValue 计算器输入框中的字符串
     */
    public static void resetCalculatorOf(CalculatorDialogFragment instance, String initValue) {
        instance.resetCalculator(initValue);
    }

    /**
     * 重置计算器，就是记录存储输入框中的值操作符号队列清空
     * @param initValue 重置的数字串
     */
    private void resetCalculator(String initValue) {
        // A null or empty start becomes "" and pending signs are dropped, so the new value counts
        // as a single operand.
        value = BaseTools.isEmpty(initValue) ? "" : initValue;  //初始化字符串等于输入字符串
        operators.clear();
    }

    /**
     * 判断是否插入数字串
     * 通过多次字符串相加，并将每次操作符或者数字点进行记录
     * @param s 输入字符串
     */
    private void safelyPlaceOperand(String s) {
        if (value.length() >= MAX_INPUT_LENGTH) {
            return;     //值达到最大长度直接退出
        }

        String lastOperand = findLastOperand();           //找到最后操作的数字串
        if (s.equals(".")) {
            // A point cannot start the expression, follow a sign or enter an operand that already
            // has one, so ".5", "+.5" and "1.2.3" cannot be typed.
            if (TextUtils.isEmpty(value) || endsWithOperator() || lastOperand.contains(".")) {
                return;    //如果未输入字符串，或字符串最后操作符；或最后操作的是个数且已经含有一个小数点则直接退出
            }
        } else {
            // "3.14" splits into "3" and "14", so another digit is refused. "3." splits into just
            // "3" because split drops a trailing empty part, so digits after a new point are
            // accepted.
            String[] parts = lastOperand.split("\\.");      //判断最后的数字串是什么位数的赋值
            if (parts.length > 1 && parts[1].length() >= 2) {
                return;     //当数字已有2位小数时直接退出
            }
            int lastOpIndex = findLastOperator();
            // An operand starting with 0 and without a point is a lone 0, which is removed before
            // the digit: "5+0" then 7 gives "5+7", and "0" then 0 stays "0". The first test skips
            // empty values and values ending in a sign, where there is no character to read.
            if (lastOpIndex != value.length() - 1 && value.charAt(lastOpIndex + 1) == '0' && !lastOperand.contains(".")) {
                deleteTrailingZero();
            }
        }
        value += s;
    }

    /**
     * 输入操作符字符串
     * @param s 输入的字符串
     */
    private void safelyPlaceOperator(String s) {
        if (value.length() >= MAX_INPUT_LENGTH) {
            return;     //当字符串达到最大长度则直接退出
        }

        // A sign typed right after another replaces it, so "5+" then × gives "5×" and the last
        // list entry changes from + to ×.
        if (endsWithOperator()) {
            deleteFromLeft();       //如果结尾字符为操作符，就删除上一个操作符
            value += s;             //重新添加记录
            operators.add(s);       //添加操作符数据
        } else if (endsWithNumber()) {
            value += s;             //结尾为数字时直接追加操作符
            operators.add(s);       //添加操作符数据
        }
    }

    public void calculate(View v) {
        // With no pending sign the text is left as typed, so a plain "5" or an earlier result is
        // not reformatted.
        if (operators.isEmpty()) {
            return;     //队列为空则直接退出
        }
        // Removing a trailing sign also drops it from operators, so the loop below finds one more
        // operand than operators.
        if (endsWithOperator()) {
            deleteFromLeft();   //当检测到符号为操作符号直接删除
            display();
        }

        String[] operands = value.split("\\+|\\−|\\÷|\\×");  //按操作符拆分出各个操作数
        double result = Double.parseDouble(operands[0]);          //解析第一个操作数
        int i = 0;  //初始化索引
        // Each operator takes the next operand, with no precedence: "2+3×4" splits into 2, 3 and 4
        // and gives (2+3)×4 = 20, not 14.
        for (String o : operators) {                                //遍历操作符列表
            result = applyOperation(o, result, Double.parseDouble(operands[++i]));  //从左到右依次运算
        }

        // Locale.ROOT keeps "." as the separator so the text can be parsed and typed on again;
        // 10÷3 shows "3.333" and 6÷2 shows "3".
        String s = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(result);  //格式化结果，最多保留三位小数
        display(s);             //将结果通过display方法显示
        // A finite formatted result becomes the new value, otherwise value is emptied, and the
        // operator list is cleared, so further keys continue from the result.
        resetCalculator(Double.isNaN(result) || Double.isInfinite(result) ? "" : s);     //并重新记录
    }

    /**
     * 重写onCreateDialog方法，布局成计算器的布局样式
     * @param savedInstanceState 用来保存数据使用
     * @return 返回数字键盘输入窗口
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.keyboard, null);
        mTvAns = contentView.findViewById(R.id.tv_ans);
        mTvAns.setMovementMethod(ScrollingMovementMethod.getInstance());//设置字符串滚动条
        // A value given to setInitValue before the dialog is built appears at once.
        if (!BaseTools.isEmpty(value)) {
            mTvAns.setText(value);//字符存在值
        }

        // Digit, point, sign and backspace keys share one handler that branches on the view id in
        // registerKey.
        View.OnClickListener onKeyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerKey(view);  //每个控件记录点击动作
            }
        };
        contentView.findViewById(R.id.btn_0).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_1).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_2).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_3).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_4).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_5).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_6).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_7).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_8).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_9).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_dot).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_plus).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_minus).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_multiply).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_divide).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_backspace).setOnClickListener(onKeyClickListener);
        contentView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
 //"C"按钮，清空
            @Override
            public void onClick(View view) {
                // Passing null resets to an empty expression, and the empty value is then drawn.
                resetCalculatorOf(CalculatorDialogFragment.this, null);
                displayOf(CalculatorDialogFragment.this);//清空输入框显示
            }
        });
        contentView.findViewById(R.id.btn_eq).setOnClickListener(new View.OnClickListener() {
 //"="按钮
            @Override
            public void onClick(View view) {
                // Dropping the trailing sign first can leave no operators: "5+" becomes "5",
                // calculate returns and "5" stays shown.
                if (endsWithOperatorOf(CalculatorDialogFragment.this)) {
 //判断最后录入的字符串是否为操作符
                    deleteLeftOf(CalculatorDialogFragment.this);
 //执行删除操作
                    displayOf(CalculatorDialogFragment.this);
 //刷新显示
                }
                calculate(view);
 //"="，执行结果显示
            }
        });
        contentView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
 //"确定"按钮
            @Override
            public void onClick(View view) {
                if (getActionListener(CalculatorDialogFragment.this) != null) {
                    double result = 0.0;
                    // calculate rewrites the text only when a sign is pending; otherwise the typed
                    // value is parsed as shown.
                    calculate(view);
                    try {
                        // A pending expression is evaluated first, then the displayed text is
                        // parsed: if it is empty or not a number, parsing fails and 0.0 is
                        // passed on.
                        result = Double.parseDouble(getTvAns(CalculatorDialogFragment.this).getText().toString());
                    } catch (NumberFormatException ignored) {

                    }
                    getActionListener(CalculatorDialogFragment.this).onCalculateResult(result);
                }
                // The dialog closes on confirm whether or not a listener got the result.
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        Dialog d = builder.create();
        // Touches outside the keypad do not dismiss it, so a typed expression is not lost by
        // accident.
        d.setCanceledOnTouchOutside(false);
 //点击窗口外部时不关闭dialog
        return d;
    }

    /**
     * 将每个按钮的事件在此处进行实现
     * @param v 视图控件
     */
    public void registerKey(View v) {
        // Unlisted ids change nothing, but the text is still redrawn below.
        switch (v.getId()) {
            case R.id.btn_0:                            //填入数字0
                safelyPlaceOperand("0");
                break;
            case R.id.btn_1:                            //填入数字1
                safelyPlaceOperand("1");
                break;
            case R.id.btn_2:                            //填入数字2
                safelyPlaceOperand("2");
                break;
            case R.id.btn_3:                            //填入数字3
                safelyPlaceOperand("3");
                break;
            case R.id.btn_4:                            //填入数字4
                safelyPlaceOperand("4");
                break;
            case R.id.btn_5:                            //填入数字5
                safelyPlaceOperand("5");
                break;
            case R.id.btn_6:                            //填入数字6
                safelyPlaceOperand("6");
                break;
            case R.id.btn_7:                            //填入数字7
                safelyPlaceOperand("7");
                break;
            case R.id.btn_8:                            //填入数字8
                safelyPlaceOperand("8");
                break;
            case R.id.btn_9:                            //填入数字9
                safelyPlaceOperand("9");
                break;
            case R.id.btn_dot:                          //填入数字点
                safelyPlaceOperand(".");
                break;
            case R.id.btn_plus:                         //填入操作符"+"
                safelyPlaceOperator("+");
                break;
            case R.id.btn_minus:                         //填入操作符"－"
                // The minus key inserts the SUB character so endsWithOperator and the split
                // pattern recognise it.
                safelyPlaceOperator("−");
                break;
            case R.id.btn_multiply:                      //填入操作符"×"
                safelyPlaceOperator("×");
                break;
            case R.id.btn_divide:                        //填入操作符"÷"
                safelyPlaceOperator("÷");
                break;
            case R.id.btn_backspace:                    //执行退格操作
                deleteFromLeft();
                break;
            default:
                break;

        }
        // Redrawing after each key shows value as stored, even when a key was refused.
        display();
    }

    /**
     * 建立接口监听方法
     */
    public interface CalculateResultListener {

        void onCalculateResult(double result);
    }

    public void setInitValue(String initValue) {
        // Replaces value without touching operators; onCreateDialog shows it when the dialog is
        // built.
        value = initValue;
    }

    public void setListener(CalculateResultListener listener) {
        mActionListener = listener;
    }
}
