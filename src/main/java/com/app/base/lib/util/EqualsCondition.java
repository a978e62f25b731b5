/*
 * Equality condition: toString formats with the "=" operator, and accept calls the visitor's visit
 * overload chosen for the EqualsCondition type.
 */
package com.app.base.lib.util;

/**
 * 
 * <p>
 * 描述：属性是否相等提交类
 * </p>
 */
public final class EqualsCondition extends AttributeCondition
{
    EqualsCondition(final String att, final String val)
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
        return formatCondition("=");
    }
}
