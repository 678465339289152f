package B;

import com.google.gson.Gson;

/** Stand-in for the JSON helper the analytics bridge calls: hands on to Gson. */
public class a_2 {
    public static String s(Object object) {
        return new Gson().toJson(object);
    }
}
