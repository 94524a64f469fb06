// Replacement for the update dialog library's md5 result listener, which no registry here serves.
package listener;

public interface Md5CheckResultListener {

    void onResult(boolean success);
}
