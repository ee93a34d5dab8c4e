/*
 * Represents a document with a link to its parent, and lets subclasses supply lookup, creation,
 * listing and queries. fromTreeUri turns a tree URI into a document URI and wraps it as a
 * parentless TreeUriDocumentFile.
 */
package storage;

import android.content.Context;
import android.net.Uri;

public abstract class DocumentFile {

    public final DocumentFile parent;

    /**
     * Creates a document file for the document that the given tree URI points to.
     */
    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String docId;
        // Starts from the tree's own ID; if the URI also names a document, that ID replaces it.
        docId = documents.DocumentContractUtils.getTreeDocumentId(treeUri);

        if (documents.DocumentContractUtils.isDocumentUri(context, treeUri)) {
            docId = documents.DocumentContractUtils.getDocumentId(treeUri);
        }

        // Failures throw rather than return null, so callers always get a usable file.
        if (docId == null) throw new IllegalArgumentException(
            "Could not get document ID from Uri: " + treeUri
        );

        Uri documentUri = documents.DocumentContractUtils.buildDocumentUriUsingTree(treeUri, docId);
        if (documentUri == null) throw new NullPointerException(
            "Failed to build documentUri from a tree: " + treeUri
        );

        // A null parent marks this as the root.
        return new TreeUriDocumentFile(null, context, documentUri);
    }

    public DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public abstract DocumentFile findFile(String displayName);

    public abstract DocumentFile createFile(String mimeType, String displayName);

    public abstract DocumentFile[] listFiles();

    public abstract String getName();

    public abstract Uri getUri();

    public abstract boolean exists();

    public abstract boolean isDirectory();

    public abstract boolean isFile();

}
