/*
 * Plain data holder for one configurable reading entry: its id, category path, labels, unit and
 * display range, optional custom range, value type, colour, ordering flag, menu group and decimal
 * precision. Values go in through the full constructor or the setters and come back unchanged
 * through the getters. Nothing is validated, converted or derived here, so callers apply any
 * meaning of the codes.
 */
package com.belbelor.belbelor.model;

public class CmdInfo {
    /**
     * Primitive, so it reads 0 rather than null when an instance is built with the no-argument
     * constructor.
     */
    private long id;//id唯一
    private String pid;//分类id(格式：1或1.2的形式,1是父级, 2是子级目录顺序号)
    private String name;//名称/子标题/题目
    private String shorthand;//变量简写/简称
    private String unit;//单位
    private Integer unitChoose;//PID=1的单位选择(0公制 1英制)
    /**
     * Range bounds are kept as text, so callers must parse them before comparing numbers; min,
     * max, customMin and customMax all stay null until set.
     */
    private String min;//显示下限
    private String max;//显示上限
    /**
     * The Boolean and Integer wrapper fields start as null, so unboxing them directly, for example
     * in an if condition or in arithmetic, throws NullPointerException until a value is assigned.
     */
    private Boolean customizeRange;//自定义范围的取消和选择(0取消 1选择)
    private String customMin;//自定义下限
    private String customMax;//自定义上限
    private Integer type;//数值类型(0数字 1标签)
    private Integer typeChoose;//数值类型选中的类型ID
    private Integer color;//颜色ID
    private Boolean checked;//当前列是否被触摸勾选并改变了顺序(0首次进入菜单为初始值 1拖动后的且勾选了)
    private Integer menuType;//菜单分类(0诊断系统数据流, 1发动机数据流, 2传感器的数据流)
    private Boolean hasChild;//(首页)单元及详细信息页面是否已有子项
    private Integer metricDecimal;//公制单位小数点后最多位数(只有单位为PSI时才有公制小数点选择)
    private Integer imperialDecimal;//英制单位小数点后最多位数

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShorthand() {
        return shorthand;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getUnitChoose() {
        return unitChoose;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public Boolean getCustomizeRange() {
        return customizeRange;
    }

    public String getCustomMin() {
        return customMin;
    }

    public String getCustomMax() {
        return customMax;
    }

    public Integer getType() {
        return type;
    }

    public Integer getTypeChoose() {
        return typeChoose;
    }

    public Integer getColor() {
        return color;
    }

    public Boolean getChecked() {
        return checked;
    }

    public Integer getMenuType() {
        return menuType;
    }

    public Boolean getHasChild() {
        return hasChild;
    }

    public Integer getMetricDecimal() {
        return metricDecimal;
    }

    /////////////////////////////////////////////////////////

    public String getPid() {
        // Returns the category path unparsed; splitting a value such as 1.2 into parent 1 and
        // child 2 is left to callers.
        return pid;
    }

    public Integer getImperialDecimal() {
        return imperialDecimal;
    }

    /////////////////////////////////////////////////////////

    public CmdInfo() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public CmdInfo(long id) {
        this.id = id;
    }

    /**
     * Assigns all 19 fields in declaration order. Many neighbouring parameters share a type (min
     * and max, customMin and customMax, type, typeChoose and color), so swapping two arguments
     * still compiles and silently stores values in the wrong fields.
     */
    public CmdInfo(long id, String pid, String name, String shorthand, String unit, Integer unitChoose, String min, String max, Boolean customizeRange, String customMin, String customMax, Integer type, Integer typeChoose, Integer color, Boolean checked, Integer menuType, Boolean hasChild, Integer metricDecimal, Integer imperialDecimal) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.shorthand = shorthand;
        this.unit = unit;
        this.unitChoose = unitChoose;
        this.min = min;
        this.max = max;
        this.customizeRange = customizeRange;
        this.customMin = customMin;
        this.customMax = customMax;
        this.type = type;
        this.typeChoose = typeChoose;
        this.color = color;
        this.checked = checked;
        this.menuType = menuType;
        this.hasChild = hasChild;
        this.metricDecimal = metricDecimal;
        this.imperialDecimal = imperialDecimal;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitChoose(Integer unitChoose) {
        this.unitChoose = unitChoose;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setCustomizeRange(Boolean customizeRange) {
        this.customizeRange = customizeRange;
    }

    public void setCustomMin(String customMin) {
        this.customMin = customMin;
    }

    public void setCustomMax(String customMax) {
        this.customMax = customMax;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTypeChoose(Integer typeChoose) {
        this.typeChoose = typeChoose;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    /**
     * The parameter is called type but it writes menuType, not the type field.
     */
    public void setMenuType(Integer type) {
        this.menuType = type;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setMetricDecimal(Integer metricDecimal) {
        this.metricDecimal = metricDecimal;
    }

    //////////////////////////////////////////////////////

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setImperialDecimal(Integer imperialDecimal) {
        this.imperialDecimal = imperialDecimal;
    }
}
