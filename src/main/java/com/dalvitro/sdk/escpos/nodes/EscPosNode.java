/*
 * Base of the printable node types: each node holds a string content and a map of string
 * attributes, and each subclass turns them into ESC/POS output in writeTo. The typed getters read
 * one attribute and fall back to the caller's default when the key is absent or the text does not
 * parse, so a bad attribute value does not throw. The setters return the node, so a node can be
 * configured in one chained expression.
 */
package com.dalvitro.sdk.escpos.nodes;

import com.dalvitro.sdk.escpos.EscPos;
import com.dalvitro.sdk.escpos.EscPosConst;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class EscPosNode  {
    /**
     * Starts empty; setAttributes stores the caller's map reference itself, so later changes to
     * that map show up in this node.
     */
    private Map<String,String> attributes = new HashMap<>();
    private String content;

    public Map<String,String> getAttributes() {
        return attributes;
    }

    public EscPosNode setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
        return this;
    }

    public String getContent() {
        return content;
    }

    public EscPosNode setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public String toString() {
        return "EscPosNode{" +
                "type=" + getClass().getSimpleName() +
                ", content='" + content + '\'' +
                ", attributes=" + attributes +
                '}';
    }

    public String getStringAttribute(String key, String def) {
        String value = attributes.get(key);
        return value != null ? value : def;
    }

    /**
     * Boolean.valueOf does not throw: any text other than "true" in any letter case gives false,
     * not the default.
     */
    public Boolean getBoolAttribute(String key, Boolean def) {
        String s = attributes.get(key);
        try {
            return s != null ? Boolean.valueOf(s) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Untrimmed or fractional text such as " 3" or "12.5" fails parseInt and returns def.
     */
    public Integer getIntAttribute(String key, Integer def) {
        String s = attributes.get(key);

        try {
            return s != null ? Integer.parseInt(s) : def;
        } catch (Exception e) {
            return def;
        }
    }

    public Float getFloatAttribute(String key, Float def) {
        String s = attributes.get(key);

        try {
            return s != null ? Float.parseFloat(s) : def;
        } catch (Exception e) {
            return def;
        }
    }

    public Double getDoubleAttribute(String key, Double def) {
        String s = attributes.get(key);

        try {
            return s != null ? Double.parseDouble(s) : def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Matching is case-sensitive, so "Center", an unknown value or a missing key all give
     * Left_Default.
     */
    public EscPosConst.Justification getJustificationAttribute() {
        String s = getStringAttribute("justification", "left");

        return switch (s) {
            case "center" -> EscPosConst.Justification.Center;
            case "right" -> EscPosConst.Justification.Right;
            default -> EscPosConst.Justification.Left_Default;
        };
    }

    public abstract void writeTo(EscPos escPos) throws IOException;
}
