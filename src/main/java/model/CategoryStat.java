package model;

/**
 * 按 (类型, 分类, 账本) 分组的一行统计结果
 */
public class CategoryStat {
    public int type;
    public String category;
    public int accountBookId;
}
