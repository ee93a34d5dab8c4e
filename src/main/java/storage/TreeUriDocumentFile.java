/*
 * Represents one document inside a Storage Access Framework tree, addressed by its document Uri
 * and resolved on demand through the ContentResolver. Each metadata getter runs a fresh
 * single-column query through queryString, so nothing is cached and results reflect the provider
 * at call time. Children are built from the tree Uri plus each child document id, and take this
 * object as their parent. Query or creation failures become null, false or an empty array instead
 * of exceptions.
 */
package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 由目录树 Uri 访问的文档
 */
class TreeUriDocumentFile extends DocumentFile {

    private final Context mContext;
    private final Uri mUri;

    TreeUriDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        mContext = context;
        mUri = uri;
    }

    @Override
    public DocumentFile findFile(String displayName) {
        // Linear scan that queries each child's display name in turn and returns the first exact
        // match, or null when none matches.
        for (DocumentFile file : listFiles()) {
            if (displayName.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        try {
            Uri result = DocumentsContract.createDocument(mContext.getContentResolver(), mUri, mimeType, displayName);
            return result != null ? new TreeUriDocumentFile(this, mContext, result) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public DocumentFile[] listFiles() {
        ContentResolver resolver = mContext.getContentResolver();
        // The children Uri is built from the document id parsed out of this Uri. Only the id
        // column is fetched; every other field is queried later per child.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(mUri, DocumentsContract.getDocumentId(mUri));
        List<DocumentFile> files = new ArrayList<>();
        try (Cursor c = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                Uri uri = DocumentsContract.buildDocumentUriUsingTree(mUri, c.getString(0));
                files.add(new TreeUriDocumentFile(this, mContext, uri));
            }
        } catch (Exception e) {
            // 无法列出时视为空目录
        }
        return files.toArray(new DocumentFile[0]);
    }

    @Override
    public String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean exists() {
        return queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    @Override
    public boolean isDirectory() {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    @Override
    public boolean isFile() {
        String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        // A document counts as a file only if its MIME type is non-empty and not the directory
        // type. A document whose type cannot be read is therefore neither a file nor a directory.
        return !(DocumentsContract.Document.MIME_TYPE_DIR.equals(type) || TextUtils.isEmpty(type));
    }

    private String queryString(String column) {
        try (Cursor c = mContext.getContentResolver().query(mUri, new String[]{column}, null, null, null)) {
            // A null cursor, no row, or an SQL NULL value all map to null, and exists() reads null
            // as missing.
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
