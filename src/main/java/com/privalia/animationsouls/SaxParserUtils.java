/*
 * Parses an XML stream with SAX into a list holding one string per element, in start-tag order.
 * Each string is that element's own character data, trimmed. Text inside a child element goes to
 * the child's entry, not the parent's. The two stacks track the open elements from each start tag
 * to its matching end tag.
 */
package com.privalia.animationsouls;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML reply with SAX into the text of each element, in document order.
 */
public class SaxParserUtils
{
    public static List<String> parserXmlBySax(InputStream inputStream) throws Exception
    {
        final List<String> texts = new ArrayList<String>();
        final Stack<Integer> open = new Stack<Integer>();
        final Stack<StringBuilder> buffers = new Stack<StringBuilder>();
        SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler()
        {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
            {
                // The slot is reserved at the start tag so that a parent comes before its
                // children. endElement fills it later through the index kept on the stack.
                open.push(texts.size());
                buffers.push(new StringBuilder());
                texts.add("");
            }

            @Override
            public void characters(char[] ch, int start, int length)
            {
                // SAX may split one run of text over several calls, so each piece is appended to
                // the innermost open element's buffer.
                if(!buffers.isEmpty())
                    buffers.peek().append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName)
            {
                texts.set(open.pop(), buffers.pop().toString().trim());
            }
        });
        return texts;
    }
}
