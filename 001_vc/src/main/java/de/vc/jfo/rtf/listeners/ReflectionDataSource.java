package de.vc.jfo.rtf.listeners;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.rtf.FieldContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 A data source which inserts the results of methods of a target object.
 Keywords are mapped to methods either automatically (get- and is-methods
 without parameters) or explicitly with <code>register(..)</code>, optionally
 with fixed parameters. The return value of the method is inserted into
 the field context.
 
 @see #register(String, String, Object[])
 @see #register(String, String)
 @see #autoRegister()
 @see #insertResult(FieldContext, String)
 */
public class ReflectionDataSource extends AbstractDataSource {
 
    /** Maps normalized keywords to their registered methods. */
    private Map<String, Entry> keyword2entry = new HashMap<>();
    private Object target;
    private boolean ignoreErrors = false;
    
    /**
    Contructs a new datasource using itself as target and
    registers its get- and is-methods automatically.
    @see #autoRegister()
    @see #register(String, String, Object[])
    */
    public ReflectionDataSource() {
        this (true);
    }
    
    /**
     Contructs a new datasource using itself as target.
     
     @param autoRegister if <code>true</code>, get- and is methods of the class are automatically foud.
     @see #autoRegister()
     @see #register(String, String, Object[])
     */
    public ReflectionDataSource(boolean autoRegister) {
        // The target is this instance, so a subclass's own getters become the keywords.
        target = this;
        if (autoRegister) autoRegister();
    }
    
    /**
     Contructs a new datasource. No methods are registered.
     
     @param target the object having the methods to use.
     @see #autoRegister()
     @see #register(String, String, Object[])
     */
    public ReflectionDataSource(Object target) {
        if (target == null) throw new NullPointerException("Target must not be null.");
        this.target = target;
    }

    /**
     Contructs a new datasource.
     
     @param target the object having the methods to use.
     @param autoRegister if <code>true</code>, get- and is methods of the class are automatically foud.
     @see #autoRegister()
     @see #autoRegister(boolean, boolean)
     @see #register(String, String, Object[])
     */
    public ReflectionDataSource(Object target, boolean autoRegister) {
        if (target == null) throw new NullPointerException("Target must not be null.");
        this.target = target;
        if (autoRegister) autoRegister();
    }


    /**<p>
     Automatically registers all methods of the target's class and its superclasses
     with names starting with "get" or "is" and with no parameters.
     The keyword of a method "public String getUserInputVariable1()"
     is the normalized "UserInputVariable1".
     
     @see #autoRegister(boolean, boolean)
     @see #register(String, String, Object[])
     */
    public void autoRegister() { autoRegister(true, true); }

    
    
    /**<p>
     Automatically registers methods with
     names starting with
     "get" or "is" and with no parameters.
     The keyword of a method "public String getUserInputVariable1()"
     is the normalized "UserInputVariable1".

     @param allVisibilities  if false only public methods are registered.
     @param superMethods if true not only the methods of target's class are registered, but also of all its superclasses.
     @see #register(String, String, Object[])
     */
    public void autoRegister(boolean allVisibilities, boolean superMethods) {
        Class<?> clazz = target.getClass();
        do {
            Method[] methods = clazz.getDeclaredMethods();
            for (int i=0; i<methods.length; i++) {
                String mName = methods[i].getName();
                int modifiers = methods[i].getModifiers();
                // Only parameterless methods are taken. For example, "isEmpty" gives the keyword
                // "empty" and "getName" gives "name".
                if ((!mName.startsWith("get") && !mName.startsWith("is"))
                    || methods[i].getParameterTypes().length != 0) { // Not a get-method
                    getLog().debug(mName + " not registered (not a get or is method).");
                } else {
                    String keyword = mName;
                    if (keyword.startsWith("get")) keyword = keyword.substring(3);
                    else if (keyword.startsWith("is")) keyword = keyword.substring(2);
                    keyword = normalizeKey(keyword);
                    // The first registration wins. Because the subclass is scanned before its
                    // superclasses, an overriding method is kept over the one it overrides.
                    if (hasValue(keyword))  continue; // Method with that keyword already found
                    // Methods whose names are rejected are skipped even when allVisibilities is
                    // true; visibility is only checked afterwards.
                    if (allVisibilities || Modifier.isPublic(modifiers)) {
                        try {
                            methods[i].setAccessible(true); // Allow access to non-public methods
                            Entry e = new Entry();
                            e.method = methods[i];
                            keyword2entry.put(keyword, e);
                            getLog().debug("Method " + mName + " was registered with keyword " + keyword);
                        } catch (java.lang.RuntimeException e) {
                            getLog().error("Unable to register nethod " + mName + " with keyword " + keyword, e);
                        }
                    } else {
                        getLog().debug(mName + " not registered (not public).");
                    }
                }
            } // for
            clazz = clazz.getSuperclass();
            // Stops at Object's superclass, which is null. When superMethods is false, only the
            // target's own class is scanned.
            if (clazz == null) break; // Top of the class hierarchy reached
        } while (superMethods);
    }
    
    /** Checks a method existence for a class and all superclasses
    and registers the object.
    If a method can be found in the one of the superclasses,
    a new Entry in the internal hashtable is made.
    There is no way to "unregister" a keyword/method pair.
    
    @param keyword the keyword (normalized before use).
    @param method the method to call.
    @return true, if method was found and registered.
     */
    public boolean register (String keyword, String method) {
        return register (keyword, method, (Object[])null);
    }
    
     /** Checks a method existence for a class and all superclasses
    and registers the object.
    If a method can be found in the one of the superclasses,
    a new Entry in the internal hashtable is made.
    There is no way to "unregister" a keyword/method pair.
    
    @param keyword the keyword (normalized before use).
    @param method the method to call.
    @param args the parameters to pass. If null, no parameters are used (matches any method with zero parameters).
    @return true, if method was found and registered.
     * @throws NullPointerException if keyword or method is null or empty.
     */
    public boolean register (String keyword, String method, Object... args) {
        if (keyword == null || keyword.length() == 0) throw new NullPointerException("No keyword provided.");
        if (method == null || method.length() == 0) throw new NullPointerException("No method provided.");
        keyword = normalizeKey(keyword);
        Class<?> clazz = target.getClass(); // Class of the <code>target</code> object, used for the method lookup.
        do {
            try {
                Method m;
                // With no arguments, only a zero-parameter method matches by name;
                // getDeclaredMethod throws if none exists, and the search moves on to the
                // superclass.
                if (args == null || args.length == 0) m = clazz.getDeclaredMethod(method);
                else m = findMatchingMethod(method, clazz.getDeclaredMethods(), args);
                // In a do-while loop, continue jumps to the condition, so the search goes on in
                // the superclass.
                if (m == null) continue;
                m.setAccessible(true); // Allow access to non-public methods
                // Register the keyword found
                Entry e = new Entry();
                e.method = m;
                e.params = args;
                // Registering an existing keyword again replaces its entry.
                keyword2entry.put(keyword, e);
                getLog().debug("Method " + method + " was registered with keyword " + keyword);
                return true;
            } catch (java.lang.SecurityException | java.lang.reflect.InaccessibleObjectException e) {
                getLog().error ("Method '" + method + "' with keyword '" + keyword + "' inaccessible.", e);
                return false;
            } catch (NoSuchMethodException exNoSuchMethod) {
                ; // No problem, will try superclass
            }
        } while ((clazz = clazz.getSuperclass()) != null);
        getLog().error ("No such method '" + method + "' in class " + target.getClass().getName() + " or any superclass");
        return false;
    }
    
    /**
     @param keyword a non-<code>null</code> keyword.
     @return <code>true</code>, if this object can provide a value for the specified keyword (including <code>null</code> values).
     */
    @Override
    public boolean hasValue (String keyword) {
        keyword = normalizeKey(keyword);
        return keyword2entry.containsKey(keyword);
    }
    /**
     @param keyword a non-<code>null</code> keyword.
     @return always <code>false</code>.
     */
    // This class does not hold an Empty-value object.
    @Override
    public boolean isEmptyValue(String keyword) { return false; }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    /**
    If true, errors of invoked methods are only logged instead of
    being thrown as <code>DataSourceException</code>.
    */
    public void setIgnoreErrors(boolean ignoreErrors) {
        this.ignoreErrors = ignoreErrors;
    }
    
    /**
    Inserts the result of the method registered for the keyword.
     */
    @Override
    protected boolean insertResult(FieldContext ctx, String keyword) {
        keyword = normalizeKey(keyword);
        final Entry e = keyword2entry.get(keyword);
        // An unknown keyword returns false without throwing, whatever ignoreErrors is set to.
        if (e == null || e.method == null) {
            getLog().warn("No method registered with keyword '" + keyword + "'.");
            return false;
        }
        // Null params mean a zero-argument call.
        final Object[] args = e.params == null ? new Object[0] : e.params;
        try {
            Object rc = e.method.invoke(target, args);
            ctx.insert(rc);
            return true;
        } catch (InvocationTargetException ex) {
            // The exception thrown by the invoked method is unwrapped, so it is what gets logged
            // and rethrown.
            Throwable nested = ex.getTargetException();
            getLog().error(nested.getMessage(), nested);
            if (!isIgnoreErrors()) throw new DataSourceException(nested);
            return false;
        } catch (Exception ex) {
            getLog().error(ex.getMessage(), ex);
            if (!isIgnoreErrors()) throw new DataSourceException(ex);
            return false;
        }
    }

	/** Invokes the method registered for the keyword.
    
    @param keyword the keyword (normalized before use)
    @return the method's result, or null if no method is registered or the invocation fails (the failure is logged).
	 */
    protected Object getValue(String keyword) {
       keyword = normalizeKey(keyword);
        final Entry e = keyword2entry.get(keyword);
        if (e == null || e.method == null) {
            if (getLog().isDebugEnabled()) {getLog().debug ("Unhandled keyword: No methode registered with '" + keyword + "'");}
            return null;
        }
        if (getLog().isDebugEnabled()) { getLog().debug("Invoking " + e.method.getName()); }
        try {
            Object[] args = e.params == null ? new Object[0] : e.params;
            // Unlike insertResult, failures here are only logged and return null; ignoreErrors has
            // no effect.
            return e.method.invoke(target, args); // args interpreted as list of parameters.
        } catch (Exception ex) {
            getLog().error (ex.getMessage(), ex);
            return null;
        }
    }

    /**
     @param name the method name to look for.
     @param methods the array of methods.
     @param params the parameters to match.
     @return a method with matching parameters, or null.
     */
    protected Method findMatchingMethod(String name, Method[] methods, Object[] params) {
        for (int i=0; i<methods.length; i++) {
            // The first method with the same name and compatible arguments wins. With a null
            // argument, any non-primitive parameter matches, because isInstance does not accept
            // null.
            if (methods[i].getName().equals(name) && matches(methods[i], params)) return methods[i];
        }
        return null;
    }

    /**
     @param m a non-<code>null</code> Method.
     @param params the params array. Must not be <code>null</code>.
     @return <code>true</code>, if m matches the parameters.
     */
    protected boolean matches(Method m, Object[] params) {
        Class<?>[] paramTypes = m.getParameterTypes();
        if (paramTypes.length != params.length) return false;
        if (paramTypes.length == 0) return true;
		for (int i=0; i < paramTypes.length; i++) {
            if (!isInstance (paramTypes[i], params[i])) return false;
        }
        return true;
    }

    /**
     True, if object is an instance of clazz.
     
     For primitive types an instance of the corresponding wrapper type
     is accepted (i.e. instead of "int" "Integer" is expected).
     @param clazz a non-<code>null</code> class object or primitive type.
     @return <code>true</code>, if object is an instance of clazz.
     */
    protected boolean isInstance (Class<?> clazz, Object object) {
        // isInstance is false for null, and primitive parameters also reject null.
        if (clazz.isInstance(object)) return true;
        // Primitive types are matched against their wrapper types
        if (!clazz.isPrimitive()) return false;
            
        if (clazz.equals(int.class)) return object instanceof Integer;
        else if (clazz.equals(boolean.class)) return object instanceof Boolean;
        else if (clazz.equals(long.class)) return object instanceof Long;
        else if (clazz.equals(double.class)) return object instanceof Double;
        else if (clazz.equals(float.class)) return object instanceof Float;
        else if (clazz.equals(byte.class)) return object instanceof Byte;
        else if (clazz.equals(char.class)) return object instanceof Character;
        else if (clazz.equals(short.class)) return object instanceof Short;
        else return false;
 	}
    
    /** Returns the logger for this component.*/
    private Log getLog() {
        return JFOConfig.instance().getLoggerForComponent(ReflectionDataSource.class);
    }

    /** Registered method and parameters of a keyword. */
    private class Entry {
        Method method;
        Object[] params;
    }
} // Class ReflectionDataSource
