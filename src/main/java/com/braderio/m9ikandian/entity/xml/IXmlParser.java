/*
 * Contract to parse an XML stream into strings and serialize objects back to text.
 */
package com.braderio.m9ikandian.entity.xml;

import java.io.InputStream;
import java.util.List;

/**
 * xml 解析接口
 */
public interface IXmlParser {
    public List<String> parse(InputStream inputStream) throws Exception;
    public String serialize(List<Object> objects) throws Exception;
}
