// Stand-in for the securepreferences library, which no registry here serves: the builder gives
// the plain SharedPreferences of the named file. The password is taken and not used.
package asia.fivejuly.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {

    public static class Builder {

        private final Context context;
        private String filename;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder password(String password) {
            return this;
        }

        public Builder filename(String filename) {
            this.filename = filename;
            return this;
        }

        public SharedPreferences build() {
            return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        }
    }
}
