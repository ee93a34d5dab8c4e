package com.cysavel.zsp.DailyAccounting.report.histogram.xlabel;

/**
 * X轴的数据统计标签的接口，即X轴按什么维度进行数据统计
 */
public interface XLabel extends Comparable<XLabel> {
    /**
     * 在当前时间的基础上添加n个时间（与“getAddLabelStr”方法联用）
     * @param unitNum  时间单位的数量（正数：时间后延，负数：时间前移）
     * @return  返回一个新的XLabel对象
     */
    XLabel add(int unitNum);

    /**
     * 得到当前的时间添加n个时间(与“add”方法联用)  <br/>
     * 返回一个String对象，仅仅用于当前的X在标签上的绘制
     * @param unitNum  时间单位的数量（正数：时间后延，负数：时间前移）
     * @return  返回该X轴时间标签
     */
    String getAddLabelStr(int unitNum);

    /**
     * 得到X轴时间标签的字符串表达形式（用于绘制在X轴上）
     * @return  返回该X轴时间标签
     */
    String getLabelStr();

    /**
     * 得到X轴时间标签的字符串表达的形式（用于在touch事件的时候显示）
     * @return  返回该X轴时间标签
     */
    String getShortLabelStr();

    /**
     * 返回时间的单位描述“年”、“个月”、“天”(用于在直方图上显示单位)
     * @return  单位描述“年”、“个月”、“天”
     */
    String getUnitStr();

    /**
     * 计算两个XLabel子类之间的时间单位的间隔数量
     * @param label  时间标签对象
     * @return  计算出的时间间隔数量
     */
    int subtract(XLabel label);
}
