package cn.com.belrilio.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 处理XML数据。
 * 
 * 
 */
public class XmlHelper {

	/**
	 * 从DOM元素获取结点值。
	 * 
	 * @param elem
	 *            元素
	 * @return 第一个结点值，默认为空字符串
	 */
	public static String getText(Element elem) {
		Node n = elem.getFirstChild();
		return n == null ? "" : n.getNodeValue();
	}

	/**
	 * 查询第一个指定标签的DOM元素。
	 * 
	 * @param e
	 *            元素
	 * @param tag
	 *            标签
	 * @return 元素
	 */
	public static Element getChild(Element e, String tag) {
		NodeList nl = e.getElementsByTagName(tag);
		return (nl != null && nl.getLength() != 0) ? (Element) nl.item(0) : null;
	}

	/**
	 * 获取整数型子节点值。
	 * 
	 * @param parent
	 *            父节点
	 * @param attr
	 *            元素
	 * @return 节点值
	 */
	public static int getChildInt(Element parent, String attr) {
		int result = 0;

		String r = getChildText(parent, attr);
		try {
			result = Integer.parseInt(r);
		} catch (Exception e) {
			// ignore
		}

		return result;
	}

	/**
	 * 获得元素属性的数字值。
	 * 
	 * @param parent
	 *            父节点
	 * @param attr
	 *            元素属性名
	 * @return 属性值
	 */
	public static int getAttributeInt(Element parent, String attr) {
		String value = parent.getAttribute(attr);
		int v = 0;
		try {
			v = Integer.parseInt(value);
		} catch (Exception e) {
			// ignore
		}

		return v;
	}

	/**
	 * 获得子DOM元素字符串值。
	 * 
	 * @param parent
	 *            父节点
	 * @param tag
	 *            子结点标签
	 * @return 子结点的值
	 */
	public static String getChildText(Element parent, String tag) {
		Element e = getChild(parent, tag);
		return e == null ? "" : getText(e);
	}

	/**
	 * 获得混合文本子节点。
	 * 
	 * @param e
	 *            DOM父节点
	 * @param tag
	 *            子节点标签
	 * @return 混合文本
	 */
	public static String getMixedChildText(Element e, String tag) {
		e = getChild(e, tag);
		if (e != null) {
			StringBuffer sb = new StringBuffer();
			for (Node node = e.getFirstChild(); node != null; node = node.getNextSibling()) {
				sb.append(node.getTextContent());
			}
			return sb.toString();
		}
		return null;
	}

}
