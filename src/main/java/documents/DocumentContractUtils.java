/*
 * Static pass-throughs to DocumentsContract. They read a document ID or a tree ID, test whether a
 * Uri is a document Uri, and build a document Uri under a granted tree. The class is declared
 * abstract and holds only static methods.
 */
package documents;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * DocumentsContract 的文档 Id 与 Uri 工具
 */
public abstract class DocumentContractUtils {

    public static String getTreeDocumentId(Uri uri) {
        return DocumentsContract.getTreeDocumentId(uri);
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static String getDocumentId(Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }

    public static Uri buildDocumentUriUsingTree(Uri treeUri, String documentId) {
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
    }
}
