package com.norvoza.core.util;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * 所有基类BeanInfo都实现这个抽象类, 它只是从SimpleBeanInfo中增加了一些便捷性
 * 
 */
public abstract class BaseBeanInfo extends java.beans.SimpleBeanInfo implements java.io.Serializable
{
	private Class beanClass;
	private String iconFolder;
	private String iconBaseName;
	private BeanDescriptor beanDescriptor;
	private PropertyDescriptor[] propertyDescriptors;
	private BeanInfo[] additionalBeanInfos;

	/**
	 * 创建新的实例, 它是基于给定的bean class和icon folder中的icons
	 * 
	 * @param beanClass
	 *            the bean class
	 * @param iconFolder
	 *            the icon folder
	 * @param iconBaseName
	 *            the icon name
	 */
	protected BaseBeanInfo(Class beanClass, String iconFolder, String iconBaseName)
	{
		this.beanClass = beanClass;
		this.iconFolder = iconFolder;
		this.iconBaseName = iconBaseName;
		// The fields above are assigned first because the create methods read them. These calls
		// run inside the base constructor, so a subclass override sees its own fields still unset.
		this.beanDescriptor = createBeanDescriptor();
		this.propertyDescriptors = createPropertyDescriptors();
		this.additionalBeanInfos = createAdditionalBeanInfos();
	}

	/**
	 * 返回一个bean描述符
	 * 
	 * @return createBeanDescriptor()的返回值
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		return this.beanDescriptor;
	}

	/**
	 * 返回bean类的property描述符数组
	 * 
	 * @return createPropertyDescriptors() 的返回值
	 */
	public synchronized PropertyDescriptor[] getPropertyDescriptors()
	{
		// Returns the stored array itself, so a change by a caller shows in every later call.
		// Stays null unless a subclass overrides createPropertyDescriptors.
		return this.propertyDescriptors;
	}

	/**
	 * 返回额外的BeanInfo对象, 通常是超类的BeanInfo。
	 * 
	 * @return createAdditionalBeanInfos()的返回值
	 */
	public BeanInfo[] getAdditionalBeanInfo()
	{
		return this.additionalBeanInfos;
	}

	/**
	 * 给bean的icon资源路径分配资源名称: bean的包路径、icon folder和resourceName依次以"/"连接
	 * 
	 * @param resourceName
	 *            the resource name
	 * @return the resolved name
	 * @see java.lang.Class#getResource
	 */
	private String resolveResourcePath(String resourceName)
	{
		String packageName = ObjectUtil.getPackageName(this.beanClass);
		// Capacity allows for two separators. Example: package "a.b", folder "icons" and resource
		// "X16.gif" give "a/b/icons/X16.gif", which is 3 + 5 + 7 + 2 = 17 characters.
		StringBuffer buffer = new StringBuffer(packageName.length() + resourceName.length() + this.iconFolder.length() + 2);
		// An empty package or folder adds no slash, so the path never starts with "/" or holds
		// "//".
		if (packageName.length() > 0) {
			buffer.append(packageName.replace('.', '/'));
			buffer.append('/');
		}
		if (this.iconFolder.length() > 0) {
			buffer.append(this.iconFolder);
			buffer.append('/');
		}
		buffer.append(resourceName);
		return buffer.toString();
	}

	/**
	 * 这个方法由introspector调用,他需要Bean的图标。32x32的图标种类加载"32.gif"图标,其他种类加载"16.gif"图标。
	 * 
	 * @param iconKind
	 *            the icon kind,图标种类
	 * @return returns a loaded Image object or null
	 */
	public Image getIcon(int iconKind)
	{
		// Only the two 32x32 kinds load the "32.gif" file. Every other value, including unknown
		// kinds, loads "16.gif".
		if (iconKind != BeanInfo.ICON_COLOR_32x32 && iconKind != BeanInfo.ICON_MONO_32x32) {
			return loadImage(this.resolveResourcePath(iconBaseName + "16.gif"));
		}
		return loadImage(this.resolveResourcePath(iconBaseName + "32.gif"));
	}

	/**
	 * 此方法是由构造函数所调用,他返回一个Bean描述者，提供了一个Bean的全局信息和一般化的描述符。继承类可以重写此方法，来返回用户友好的bean名称、shortDescription，
	 * 它可以关联一些属性、属性编辑、customizer类的类或一些默认的bean属性
	 * 
	 * @return Bean描述者，实例 bean class
	 */
	protected BeanDescriptor createBeanDescriptor()
	{
		return new BeanDescriptor(this.beanClass);
	}

	/**
	 * 这个方法是由构造函数调用，它创建并且返回属性描述符。继承类可以重写此方法。
	 * 
	 * @return 默认的null值
	 */
	protected PropertyDescriptor[] createPropertyDescriptors()
	{
		return null;
	}

	/**
	 * This method is called by the constructor and creates
	 * and returns an array with the BeanInfo object of the super class.
	 * 
	 * @return an array with the super class BeanInfo, or null if none is found
	 */
	public BeanInfo[] createAdditionalBeanInfos()
	{
		Class superClass = this.beanClass.getSuperclass();
		BeanInfo superBeanInfo = null;
		try {
			superBeanInfo = Introspector.getBeanInfo(superClass);
		}
		catch (IntrospectionException e) {
			// A superclass that cannot be introspected yields no additional BeanInfo rather than
			// failing construction.
			superBeanInfo = null;
		}
		if (superBeanInfo != null) {
			BeanInfo[] result = { superBeanInfo };
			return result;
		}
		else {
			return null;
		}
	}

	/**
	 * Capitalizes the first character of the given name
	 * 
	 * @param name
	 *            the name
	 * @return the name with an upper case first character
	 */
	protected static String capitalize(String name)
	{
		// An empty name is returned as is, which avoids indexing character 0. Only the first
		// character changes: "size" becomes "Size".
		if (name.length() == 0) {
			return name;
		}
		char[] chars = name.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	/**
	 * Throws an Error after wrapping the given Exception within an message.
	 * 
	 * @param exception
	 *            the cause
	 * @param message
	 *            the message appended to the exception text
	 */
	protected void throwError(Exception exception, String message)
	{
		// Always throws. The cause survives only as text in the message and is not chained.
		throw new Error(exception.toString() + " " + message);
	}

	/**
	 * Applies the given feature attribute to the given FeatureDescriptor.
	 */
	private void applyFeatureAttribute(FeatureDescriptor descriptor, String name, Object value)
	{
		// For expert, hidden and preferred the value must be a Boolean, otherwise the cast fails.
		// Names not listed here are stored as named attributes through setValue.
		if ("displayName".equals(name)) {
			descriptor.setDisplayName((String) value);
		}
		else if ("expert".equals(name)) {
			descriptor.setExpert(((Boolean) value).booleanValue());
		}
		else if ("hidden".equals(name)) {
			descriptor.setHidden(((Boolean) value).booleanValue());
		}
		else if ("preferred".equals(name)) {
			descriptor.setPreferred(((Boolean) value).booleanValue());
		}
		else if ("shortDescription".equals(name)) {
			descriptor.setShortDescription((String) value);
		}
		else {
			descriptor.setValue(name, value);
		}
	}

	/**
	 * This is a fast convenience factory method for creating a simple
	 * PropertyDescriptor specifying name and values.
	 * 
	 * @param propertyName
	 *            the property name
	 * @param descriptionParameters
	 *            alternating attribute names and values
	 * @return the created PropertyDescriptor
	 */
	protected PropertyDescriptor createPropertyDescriptor(String propertyName, Object[] descriptionParameters)
	{
		PropertyDescriptor result = null;
		try {
			// This constructor needs both a getter and a setter. If it fails, the read-only
			// accessor lookup is tried before giving up.
			result = new PropertyDescriptor(propertyName, this.beanClass);
		}
		catch (IntrospectionException e) {
			try {
				result = this.createAccessorPropertyDescriptor(propertyName);
			}
			catch (IntrospectionException e2) {
				throwError(e2, "Can't create PropertyDescriptor for " + propertyName);
			}
		}
		// Parameters alternate between name and value, e.g. {"bound", Boolean.TRUE, "displayName",
		// "Size"}. An odd length fails on the last name.
		for (int i = 0; i < descriptionParameters.length; i += 2) {
			String name = (String) descriptionParameters[i];
			Object value = descriptionParameters[i + 1];

			// Attributes that only PropertyDescriptor supports are handled here. All others fall
			// through to applyFeatureAttribute.
			if ("bound".equals(name)) {
				result.setBound(((Boolean) value).booleanValue());
			}
			else if ("constrained".equals(name)) {
				result.setConstrained(((Boolean) value).booleanValue());
			}
			else if ("propertyEditorClass".equals(name)) {
				result.setPropertyEditorClass((Class) value);
			}
			else if ("readMethod".equals(name)) {
				String methodName = (String) value;
				try {
					result.setReadMethod(this.beanClass.getMethod(methodName));
				}
				catch (Exception e) {
					throwError(e, beanClass + " no such method as \"" + methodName + "\"");
				}
			}
			else if ("writeMethod".equals(name)) {
				String methodName = (String) value;
				try {
					// The setter is looked up by the current property type. A "readMethod" entry
					// placed earlier in the parameters can change that type.
					Class type = result.getPropertyType();
					result.setWriteMethod(this.beanClass.getMethod(methodName, type));
				}
				catch (Exception e) {
					throwError(e, beanClass + " no such method as \"" + methodName + "\"");
				}
			}
			else {
				applyFeatureAttribute(result, name, value);
			}
		}
		return result;
	}

	/**
	 * Creates a read-only PropertyDescriptor from a "get" or "is" accessor,
	 * or an IndexedPropertyDescriptor from an indexed "get" accessor.
	 * 
	 * @param propertyName
	 *            the property name
	 * @return the created PropertyDescriptor
	 * @throws java.beans.IntrospectionException
	 *             if no accessor method is found
	 */
	protected PropertyDescriptor createAccessorPropertyDescriptor(String propertyName) throws IntrospectionException
	{
		String propertyMethodName = capitalize(propertyName);
		Method read = null;
		// Lookup order is a no-argument get, then is, then get(int). A missing method just moves
		// on to the next form.
		Class[] paramTypes = new Class[] {};
		try {
			read = this.beanClass.getMethod("get" + propertyMethodName, paramTypes);
		}
		catch (Exception e) {
		}
		if (read == null) {
			try {
				read = this.beanClass.getMethod("is" + propertyMethodName, paramTypes);
			}
			catch (Exception e) {
			}
		}
		if (read != null) {
			// Read-only: the write method is null.
			return new PropertyDescriptor(propertyName, read, null);
		}
		paramTypes = new Class[] { Integer.TYPE };
		try {
			read = this.beanClass.getMethod("get" + propertyMethodName, paramTypes);
		}
		catch (NoSuchMethodException e) {
			throw new IntrospectionException("cannot find accessor method for " + propertyName + " property.");
		}
		// Only the indexed read method is set, with no plain or write accessors.
		return new IndexedPropertyDescriptor(propertyName, null, null, read, null);
	}

	/**
	 * This is a callback method for derivates to load an image.
	 * 
	 * @param name
	 *            the name
	 */
	public Image loadImage(final String name)
	{
		try {
			ClassLoader result = getClass().getClassLoader();
			// A null class loader, as for classes loaded by the bootstrap loader, falls back to
			// the system loader.
			if (result == null) {
				result = ClassLoader.getSystemClassLoader();
			}
			final ClassLoader loader = result;

			// Runs the image lookup with this code's permissions rather than those of its callers.
			return (Image) AccessController.doPrivileged(new PrivilegedAction()
			{
				public Object run()
				{
					return ImageCache.getImage(name, loader);
				}
			});
		}
		catch (Throwable t) {
			return null;
		}
	}
}
