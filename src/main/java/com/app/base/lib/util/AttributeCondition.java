/*
 * Holds a condition's value, escaped once through Escaper when the condition is built, and formats
 * the bracketed text that subclasses return from toString. The constructor is package-private, so
 * only classes in this package can create conditions.
 */
package com.app.base.lib.util;

import com.app.base.lib.Escaper;

/**
 * 
 * <p>
 * 描述：属性条件基类。
 * 新增属性条件只需要继承并实现accept方法，调用formatCondition方法传参和实现toString方法就可以了。
 * </p>
 */
public abstract class AttributeCondition extends Condition
{
    
    private final String value;
    
    AttributeCondition(final String att, final String val)
    {
        super(att);
        
        this.value = Escaper.escape(val);
    }
    
    /**
     * 
     * @return 返回{@link AttributeCondition#value}
     */
    public final String getValue()
    {
        return value;
    }
    
    // 输出形如 [属性 运算符 '值'] 的条件文本
    protected final String formatCondition(final String operator)
    {
        StringBuffer result = new StringBuffer();
        // Builds "[" + super.toString() + operator + "'" + escaped value + "']"; with operator
        // "!=" the value ends up between single quotes after "!=".
        result.append("[").append(super.toString()).append(operator).append("'")
                .append(value).append("']");
        return result.toString();
    }
}
