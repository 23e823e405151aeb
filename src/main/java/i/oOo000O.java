package i;

import java.io.BufferedInputStream;

public class oOo000O 
{
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping its
     * message.
     */
    public static Class classForName(String name) 
    {
        Class<?> result;
        try { result = Class.forName(name); } 
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError((e).getMessage()); }
        return result;
    }
    public static Class selfClass = null;

    // resources are resolved relative to this class, which is looked up by its own name
    public static BufferedInputStream openResourceStream(String path) 
    {
        // Looked up once and cached for later calls.
        if (selfClass == null) selfClass = classForName("i.oOo000O");
        var stream = selfClass.getResourceAsStream(path);
        return new BufferedInputStream(stream);
    }
}
