package com.wellevel.chat.render;

import java.util.Collection;

/**
 * Stores and loads typed values.
 */
public abstract class ValueStore {

  /**
   * Shared boxed constants that subclasses can use as a stored false flag and as a -1 "no value"
   * marker.
   */
  protected static final Boolean FALSE_FLAG = Boolean.valueOf(false);
  protected static final Long NO_VALUE = Long.valueOf(-1);

  /**
   * Stores a collection of key-value pairs.
   * @param properties the properties and their new values
   */
  public abstract void storeAll(Collection<Property> properties);

  /**
   * Loads values for several properties at once.
   * @param properties the properties to load
   * @return the loaded values
   */
  public abstract PropertyBag loadAll(Collection<PropertyDef> properties);

  /** Defines a type of property */
  public static class PropertyDef {
    private ValueType type;
    private String name;

    public PropertyDef(ValueType valType, String name) {
      type = valType;
      this.name = name;
    }

    public ValueType getType() {
      return type;
    }

    public String getName() {
      return name;
    }
  }

  /**
   * One property definition together with the value to store for it; the value is an untyped
   * Object matching the definition's ValueType.
   */
  public static class Property {
    private PropertyDef def;
    private Object value;

    public Property(PropertyDef def, Object value) {
      this.def = def;
      this.value = value;
    }

    public PropertyDef getDef() {
      return def;
    }

    public Object getValue() {
      return value;
    }
  }

  /**
   * The value kinds a store handles.
   */
  public static enum ValueType {

    STRING, BOOLEAN, LONG;
  }
}
