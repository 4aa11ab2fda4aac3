/*
 * Turns an XML document into a HashMap keyed by element names, whose values are text strings or
 * lists of HFXmlItem. parse(String) encodes the text as UTF-8 and passes it to parse(InputStream).
 * That method builds a DOM with external entities turned off and hands the root element to the
 * recursive parseNode. parseNode always gets exactly one non-null target: the top-level map for
 * the root, or the parent's list for every nested node.
 */
package com.pingan.anydoor.library.hfxml;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HFXml {
	public static final boolean DEBUG_FLAG = true;

	/**
	 * Equals the name the DOM gives every text node.
	 */
	public static final String ILLIGAL_FLAG = "#text";

	private static final String TAG = "HFXml";

	/**
	 * Setup and parse errors are only logged, and the caller gets whatever the map held by then,
	 * so an empty map can mean unreadable input. If newDocumentBuilder fails, builder stays null
	 * and the exception raised at the parse step is caught by the last handler.
	 */
	public static HashMap<String, Object> parse(InputStream in) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体；不支持这些特性的解析器照常继续
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Logger.e("HFXml:" + e);
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			Logger.e("HFXml:" + e1);
		}

		if (in == null)
			return map;

		Document doc = null;
		Element root;
		try {
			doc = builder.parse(in);
			root = doc.getDocumentElement();
			parseNode(root, map, null);
		} catch (SAXException e) {
			Logger.e("HFXml:" + e);
		} catch (IOException e) {
			Logger.e("HFXml:" + e);
		} catch (Exception e) {
			Logger.e("HFXml:" + e);
		}

		return map;
	}

	/**
	 * UnsupportedEncodingException is an IOException, so it is logged and an empty map is
	 * returned; the byte stream is closed either way.
	 */
	public static HashMap<String, Object> parse(String in) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		InputStream tIn = null;
		try {
			tIn = new ByteArrayInputStream(in.getBytes("UTF-8"));
			map = parse(tIn);
		} catch (IOException e) {
			Logger.e(TAG, e);
		} finally {
			if (tIn != null) {
				try {
					tIn.close();
				} catch (Exception e) {
				}
			}
		}
		return map;
	}

	/**
	 * Example: <root><item a="1"/><item b="2"/></root> yields {root: [HFXmlItem item→"1",
	 * HFXmlItem item→"2"]}, because each childless item becomes an HFXmlItem built from its
	 * attribute values. A top-level <name>x</name> yields {name: "x"}.
	 */
	private static void parseNode(Node node, HashMap<String, Object> map, ArrayList<HFXmlItem> list) {

		if (node.hasChildNodes()) {
			NodeList nodeListcs = node.getChildNodes();
			int len = nodeListcs.getLength();

			// A lone child is taken as the element's text and stored under the element's name. If
			// that child is an element, it is parsed as a nested element instead.
			if (len == 1 && nodeListcs.item(0).getNodeType() != Node.ELEMENT_NODE) {
				if (null == list) {
					map.put(node.getNodeName(), nodeListcs.item(0).getNodeValue());
				} else {
					HFXmlItem item = new HFXmlItem();
					item.addAttribute(node.getNodeName(), nodeListcs.item(0).getNodeValue());
					list.add(item);
				}
			} else {
				ArrayList<HFXmlItem> tlist = new ArrayList<HFXmlItem>();
				for (int i = 0; i < len; i++) {
					Node curNode = nodeListcs.item(i);

					short state = curNode.getNodeType();
					// Whitespace text between elements and comments would otherwise become list
					// entries, so they are skipped.
					if (state == Node.TEXT_NODE || state == Node.COMMENT_NODE) {

					} else
						parseNode(curNode, null, tlist);
				}
				// map is null only in recursive calls, so a nested element with children becomes a
				// named HFXmlItem in its parent's list.
				if (null == map) {
					list.add(new HFXmlItem(node.getNodeName(), tlist));
				} else {
					map.put(node.getNodeName(), tlist);
				}
			}
		} else {
			if (null == list) {
				map.put(node.getNodeName(), parseNodeAttributes(node));
			} else {
				HFXmlItem item = parseNodeAttributes(node);
				if (null != item)
					list.add(item);
			}
		}

	}

	/**
	 * Attribute names are dropped and each value is stored under the element's name, so <e x="1"
	 * y="2"/> gives two entries keyed "e". An element with no attributes gets one empty-string
	 * entry, and nodes without an attribute map return null, which the caller leaves out of the
	 * list.
	 */
	private static HFXmlItem parseNodeAttributes(Node node) {
		NamedNodeMap namedNodeMap = node.getAttributes();
		if (namedNodeMap == null)
			return null;

		int tLen = namedNodeMap.getLength();
		HFXmlItem item = new HFXmlItem();
		if (tLen == 0) {
			item.addAttribute(node.getNodeName(), "");
		} else {
			for (int index = 0; index < tLen; index++) {
				Node curNode = namedNodeMap.item(index);
				item.addAttribute(node.getNodeName(), curNode.getNodeValue());
			}
		}

		return item;
	}

}
