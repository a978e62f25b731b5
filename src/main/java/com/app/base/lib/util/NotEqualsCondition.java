/*
 * Inequality condition: toString formats with the "!=" operator, and accept calls the visitor's
 * visit overload chosen for the NotEqualsCondition type.
 */
package com.app.base.lib.util;

/**
 * 
 * <p>
 * 描述： 属性是否不相等条件提交类
 * </p>
 */
public final class NotEqualsCondition extends AttributeCondition
{
    
    NotEqualsCondition(final String att, final String val)
    {
        super(att, val);
    }
    
    @Override
    public final void accept(final ConditionVisitor visitor) throws ConditionException
    {
        visitor.visit(this);
    }
    
    @Override
    public final String toString()
    {
        return formatCondition("!=");
    }
    
}
