/*
 * Evaluates a calculator expression string to a double and formats the result for display. result
 * resets the static list. parse then replaces each innermost parenthesised group with a "$n" token
 * and stores the group's text at index n. f evaluates the flat string recursively: it splits at
 * the last '+' or '-', then at the last '*', '/' or '%', then reads a leading function name, '^',
 * '!', a "$n" token or a plain number. Any failure inside f surfaces as ArithmeticException. parse
 * and f read list, so they depend on result having created it.
 */
package com.evbevan.calculator.utils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 计算器核心代码
 * */
public class DoCounter {
    static ArrayList<String> list ;//存放括号内的子表达式，用下标区分括号组
    public static String result(String e) {
        list = new ArrayList<String>();
        String s = String.valueOf(f(parse(e.trim())));
        // Double text is at least three characters, so this substring is safe to take; "5.0"
        // becomes "5".
        if (s.substring(s.length() - 2, s.length()).equals(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        //取数
        if (s.length() > 10) {
            int index = s.indexOf("E");
            int index2 = s.indexOf('.');
            // s包含E时取E之前的数
            if (index == -1) {
                //s不包含E
                if (index2 != -1) {
                    String wei2 = s.substring(0, index2);
                    String wei5 = s.substring(index2, s.length());
                    String wei6 = s.substring(index2, s.length());
                    // wei6 holds the point and the fraction. If there are more than five fraction
                    // digits, the whole value is rounded to six places, so "3.14159265358" becomes
                    // "3.141593".
                    if (wei6.length() > 6) {
                        wei5 = new BigDecimal(
                                Double.valueOf(s).doubleValue()).setScale(6,
                                BigDecimal.ROUND_HALF_UP).doubleValue() + "";
                        s = String.valueOf(wei5);
                    } else {
                        s = wei2 + wei5;
                    }
                }
            } else {
                if (index2 != -1) {
                    String wei2 = s.substring(index, s.length());
                    String wei3 = s.substring(0, index);
                    String wei4 = s.substring(0, index2);
                    String wei5 = s.substring(index2, s.length());
                    String wei6 = s.substring(index2, index);
                    // wei5 covers the point, the fraction and the exponent. When it is longer than
                    // six characters, the mantissa is rounded to six places and the exponent
                    // re-attached: "1.2345678912E20" becomes "1.234568E20".
                    if (wei5.length() > 6) {
                        Double double1 = new BigDecimal(
                                Double.valueOf(wei3).doubleValue()).setScale(6,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                        s = double1 + wei2;
                    } else {
                            s = wei4 + wei6;
                    }



                }
            }
        }
        // "Infinity" and "-Infinity" both match, so either shows as "∞", for example 171!.
        if (s.endsWith("Infinity")) {
            return "∞";
        }
        return s;
    }

    /**
     * 形如2.5+2*(23+9)/2转换为ad$0d类型字符串
     *
     * 以括号以内部分为单位均填上下标$XXX，下标从0开始0123...括号为基本单位，组成位于集合内，下标即该单位在集合中位置
     *改进：
     * 将一个一个括号均线性化，从后向前找括号 因为a{b1{c}b2}d 一定是先有c存在
     * 此算法为逐渐变化，直至表达式内没有括号才返回
     * @param E
     *            字符串
     * @return 字符串
     */
    public static String parse(String E) throws ArithmeticException {
        if(E.matches("[+-//*/]{2,}")){//整个式子只由连续运算符组成时报错
            throw new ArithmeticException();
        }
        // The last '(' and the first ')' after it always form an innermost pair. For
        // "2*(3+(4-1))", "4-1" is stored at index 0, giving "2*(3+$0)". Then "3+$0" is stored at
        // index 1, giving "2*$1". The token uses list.size() just before add, so it names the
        // right slot.
        int lastIndex = E.lastIndexOf("(");
        if (lastIndex == -1) {
            return E;
        }
        int index = lastIndex;
        for (; index < E.length(); index++)
        {
            if (E.charAt(index) == ')')
            {
                break;
            }
        }
        // 没有对应的右括号时原样返回
        if (index == E.length()) {
            return E;
        }
        String start = E.substring(lastIndex + 1, index);//字符串值->start
        String result2 = E.substring(0, lastIndex)+"$" + ( list.size())+ E.substring(index + 1, E.length());
        list.add(start);
        return parse(result2);

    }

    /**
     * 判断式子无括号
     *
     * @param E
     *            无括号式子
     * @return 值
     */
    public static double f(String E) throws ArithmeticException{
        // A digit directly before π or e gets an explicit '*', so "2π" becomes
        // "2*3.1415926535898". Only lowercase e is replaced, so the 'E' of scientific notation
        // survives. None of the function names contain 'e'.
        E = E.replaceAll("(\\d)π", "$1*3.1415926535898")
                .replaceAll("π", "3.1415926535898")
                .replaceAll("(\\d)e", "$1*2.718281828459")
                .replaceAll("e", "2.718281828459");

        System.out.println("S>>"+E);
        try{
            //如果有普通多项式
            //需要单独处理字符串首位"-"情况
            if (E.lastIndexOf("+")!=-1||E.lastIndexOf("-")!=-1){
                if (((E.lastIndexOf("-") != 0) || E.contains("!")) && E.lastIndexOf("+") != 0)  {
                    //多项式 加减 （多个未区分正负的多项式加减）
                    return jia_jian(E);
                }else {
                    return jia_jian("0"+E);
                }
            }
            // term, factor 运算符优先级
            /*无三角式 纯运算*/
            // 判断是否有乘除 (第一步，先进行乘法除法运算，去掉堆积的乘除号)
            else if (E.lastIndexOf("*")!=-1||E.lastIndexOf("/")!=-1||E.lastIndexOf("%")!=-1)
            {
                //*     /     %
                return cheng_chu_rest(E);
            }
            /*有函数*/
            /*特殊运算*/
            else if (E.indexOf("√") == 1)//√n次 1 // 获取√n次，放置隐式相乘错误
            {
                return sqrtn(E);
            }
            else if (E.indexOf("√") == 0)//√n次 0 // 获取√n次，放置隐式相乘错误
            {
                return sqrt(E);
            }else if (E.indexOf("asinh") == 0) {
                return asinh(E);
            } else if (E.indexOf("acosh") == 0) {
                return acosh(E);
            } else if (E.indexOf("atanh") == 0) {
                return atanh(E);
            } else if (E.indexOf("sinh") == 0) {
                return sinh(E);
            } else if (E.indexOf("cosh") == 0) {
                return cosh(E);
            } else if (E.indexOf("tanh") == 0) {
                return tanh(E);
            } else if (E.indexOf("atan") == 0) {
                return atan(E);
            } else if (E.indexOf("asin") == 0) {
                return asin(E);
            } else if (E.indexOf("acos") == 0) {
                return acos(E);
            } else if (E.indexOf("sin") == 0) {
                return sin(E);
            } else if (E.indexOf("cos") == 0) {
                return cos(E);
            } else if (E.indexOf("tan") == 0) {
                return tan(E);
            } else if (E.indexOf("log2") == 0)//log2a
            {
                return log2(E);//log2(a)
            } else if (E.indexOf("log") == 0)//log10b
            {
                return lg(E);//lg(b)
            } else if (E.indexOf("ln") == 0)// ln
            {
                return ln(E);
            } else if (E.indexOf("^") != -1) { //幂乘
                return pingfang(E);
            }else if (E.indexOf("!") != -1) { //阶乘
                return jiechen(E);
            }else if (E.indexOf("$") == 0)//抵达单括号算式1+2 不是多个单括号
            {
                return $(E);
            }else {
                //数字
                return Double.parseDouble(E);
            }
        }catch (Exception e){
            throw new ArithmeticException();
        }


    }

    /**
     * 多项式加减运算
     */
    // 1+23-2$21-23/e
//    无法解决正负符号在一起的情况
    public static double jia_jian(String E) {

        // Splitting at whichever of '+' and '-' comes last makes a chain left-associative: "8-3-2"
        // is f("8-3") minus 2, which is 3.
        if ((E.lastIndexOf("+") - E.lastIndexOf("-")) > 0 )
        {
            int start = E.lastIndexOf("+");
            if(E.substring(0, start).equals("")){
                return 0;
            }
            double r = f(E.substring(0, start));
            r = add(r, f(E.substring(start + 1, E.length())));
            return r;
        }
        else
        {
            int start = E.lastIndexOf("-");
            if(E.substring(0, start).equals("")){
                return sub(0, f(E.substring(start + 1, E.length())));
            }
            double r = f(E.substring(0, start));
            r = sub(r,f(E.substring(start + 1, E.length())));
            return r;
        }

    }

    /**
     * 多项式加
     */
    public static double jia(String E) {
        String[] s = E.split("\\+");
        double r;
        if (s[0].equals(""))
            r=0;
        else r = f(s[0]);
        for (int i = 1; i < s.length; i++)
        {
            r += f(s[i]);
        }
        return r;
    }

    /**
     * 多项式减
     */
    public static double jian(String E) {
        // Splits at every '-'. An empty first piece counts as 0, and each later piece is
        // subtracted from the first, so "10-3-2" gives 5.
        String[] s = E.split("-");
        double r;
        if (s[0].equals(""))
            r=0;
        else r= f(s[0]);
        for (int n = 1; n < s.length; n++)
        {
            r -= f(s[n]);
        }
        return r;
    }

    /**
     * 在无“+-”的多项式里求乘除和剩数
     */
    public static double cheng_chu_rest(String E) {
        int start = E.lastIndexOf("*");
        int start2 = E.lastIndexOf("/");
        int start3 = E.lastIndexOf("%");
        double r;
        // The last operator is split first, so "8/4/2" is f("8/4") divided by 2, which is 1.
        if (start > start2 && start> start3)//结果 求乘
        {
            //这有可能求出来的乘因是+-上去的，此处还没判+-
            r = f(E.substring(0, E.lastIndexOf("*")));//只算第一个塞过去  1*2*3递归一步步算出来
            r=mul(r, f(E.substring(E.lastIndexOf("*") + 1, E.length())));
            return r;
        }
        else if(start2 > start && start2>start3) //结果 求除
        {
            // The divisor is evaluated first and a zero divisor throws. The division itself uses
            // plain double arithmetic, unlike mul.
            if (f(E.substring(E.lastIndexOf("/") + 1, E.length())) == 0) {
                throw new ArithmeticException();
            }
            r=f(E.substring(0, E.lastIndexOf("/")));
            r/=(f(E.substring(E.lastIndexOf("/") + 1, E.length())));
            return r;
        }
        else{
            //start3 > start && start3 > start2
            r=f(E.substring(0, E.lastIndexOf("%")));
            // '%' divides the part before it by 100, so "50%" gives 0.5.
            r/=100;
            return r;
        }

    }

    /**
     * 乘
     */
    public static double cheng(String E) {
        String[] s = E.split("\\*");
        double r = f(s[0]);
        for (int i = 1; i < s.length; i++)
        {
            r *= f(s[i]);
        }
        return r;
    }

    /**
     * 除
     */
    public static double chu(String E) {
        String[] s = E.split("\\/");
        double r = f(s[0]);
        for (int i = 1; i < s.length; i++)
        {
            r /= (f(s[i]));
        }
        return r;
    }

    /**
     * 开方√7
     */
    public static double sqrt(String E) {
        String[] s = E.split("√");
        Double m=f(s[1]);
        // The root is turned back into text and parsed again by f.
        return f(""+Math.sqrt(f(s[1])));
    }

   /**
    * 开n次方 2√7
    */
    public static double sqrtn(String E)
    {
        String[] s = E.split("√");
        return f(""+Math.pow((f(s[1])), (1 / f(s[0]))));

    }

    /**
     * 括号处理$XX$
     */
    public static double $(String E)
    {
        String[] s = E.split("\\$");
        return(f(list.get(Integer.parseInt(s[1]))));
    }

//三角函数
    private static double sin(String expression) {
        String[] s = expression.split("sin");
        // Arguments are taken in degrees, so "sin30" gives about 0.5. The hyperbolic functions
        // below use their argument unconverted.
        double m = (f(s[1]) * Math.PI / 180);// 转化为弧度
        return Math.sin(m);
    }

    private static double cos(String expression) {
        String[] s=expression.split("cos");
        double m= (f(s[1])*Math.PI/180);//转化为弧度
        return Math.cos(m);


    }

    private static double tan(String expression) {
        String[] s=expression.split("tan");
        double m= (f(s[1])*Math.PI/180);//转化为弧度
        return Math.tan(m);
    }

    private static double sinh(String expression) {
        String[] s=expression.split("sinh");

        return Math.sinh(f(s[1]));
    }

    private static double cosh(String expression) {
        String[] s=expression.split("cosh");
        return Math.cosh(f(s[1]));
    }

    private static double tanh(String expression) {
        return Math.tanh(f(expression.split("tanh")[1]));
    }

    private static double atan(String expression) {
        String[] s=expression.split("atan");
        return 57.29577951308232*Math.atan(f(s[1]));
    }

    private static double asin(String expression) {
        String[] s=expression.split("asin");
        return 57.29577951308232*Math.asin(f(s[1]));
    }

    private static double acos(String expression) {
        String[] s=expression.split("acos");
        return 57.29577951308232*Math.acos(f(s[1]));
    }

    private static double asinh(String expression) {
        String[] s = expression.split("asinh");
        // 反双曲正弦函数: asinh x = ln(x + sqrt(x^2 + 1))
        Double b =f(s[1]);

        return Math.log((b + Math.sqrt(Math.pow(b, 2) + 1)));
    }

    private static double acosh(String expression) {
        String[] ss = expression.split("acosh");
        // 反双曲余弦函数: acosh x = 2ln(sqrt((x+1)/2) + sqrt((x-1)/2))

        Double b =f(ss[1]);
        return 							Math.log(Math.sqrt((b+1)/2)
                +Math.sqrt((b-1)/2))*2;
    }

    private static double atanh(String expression) {
        String[] ss = expression.split("atanh");
        // 转化成自然对数就是(ln(1+x)-ln(1-x))/2
        Double b =f(ss[1]);
        return (Math.log(b+1) -  Math.log(1-b))/2;
    }

    private static double ln(String expression) {
        String[] s=expression.split("ln");
        return Math.log(f(s[1]));
    }

    private static double log2(String expression) {
        String[] s=expression.split("log2");
        // The base-2 log is the ratio of base-10 logs, so log2 of 8 is 3. Because f tests "log2"
        // first, "log28" is read as log2 of 8.
        double m1=Math.log10(f(s[1]));
        int base=2;
        return (m1/Math.log10(base));
    }

    private static double lg(String expression) {//log10b
    String[] s=expression.split("log");
   return Math.log10(f(s[1]));
    }
    
    /**
     * 幂乘
     */
    private static double pingfang(String E) {
        String[] s = E.split("\\^");
        // Both sides go through f, so "2^10" gives 1024 and a group such as "$0^2" also works.
        return Math.pow(f(s[0]), f(s[1]));
    }

    /**
     * 阶乘
     */
    private static double jiechen(String E) {
        // The operand is evaluated by f, so a number or a "$n" group token works. A fractional
        // value multiplies up to its floor, so 3.5! is 6. A negative value throws, and f wraps
        // that as ArithmeticException.
        double c =f(E.split("!")[0]);

        if (c < 0){
            throw new IllegalArgumentException("必须为正整数!");
        }
        if (c==0.0){
            return 1;
        }
        double res = 1;
        // Above 170 the double product overflows to Infinity, which result shows as "∞".
        for (double i =1;i<=c;i++){
            res = res * i;
        }
        return res;
    }

  public static double add(double v1, double v2) {
      // Converting through Double.toString gives BigDecimal the short decimal form, so 0.1 plus
      // 0.2 gives 0.3 rather than 0.30000000000000004. sub and mul work the same way.
      BigDecimal b1 = new BigDecimal(Double.toString(v1));
      BigDecimal b2 = new BigDecimal(Double.toString(v2));
      return b1.add(b2).doubleValue();
  }
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

}
