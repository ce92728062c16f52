/*
 * Implements the registry service on top of a DAO, and most methods delegate to it directly.
 * createBranch first creates missing ancestors, and setProperty chooses between update and create.
 * Export and import walk the branch tree recursively to and from a DOM document, properties first
 * and then sub-branches. Import parses with DOCTYPE declarations disallowed, then creates branches
 * and sets properties depth-first. The DAO must be injected before any method is called.
 */
package com.ralnoro.lsaf.svcs.core.registry.impl;

import com.ralnoro.lsaf.svcs.core.registry.impl.dao.RegistryDao;
import com.ralnoro.lsaf.svcs.core.registry.server.Property;
import com.ralnoro.lsaf.svcs.core.registry.server.RegistryService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The registry kept by the registry DAO: branches are "/"-separated paths below the root "/", each with named
 * properties. A branch is exported and imported as XML: a {@code branch} element holds its {@code property}
 * elements ({@code name}, {@code value}) and the {@code branch} elements of its sub-branches ({@code name}); the
 * root element stands for the branch exported or imported into.
 */
public class RegistryServiceImpl implements RegistryService {

    /**
     * The root path, also used as the separator when doChildPath joins a child name onto a path.
     */
    private static final String ROOT = "/";
    private static final String ELEMENT_BRANCH = "branch";
    private static final String ELEMENT_PROPERTY = "property";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_VALUE = "value";

    private RegistryDao registryDao;

    @Required
    public void setRegistryDao(RegistryDao registryDao) {
        this.registryDao = registryDao;
    }

    /**
     * Joins a path and a child name with exactly one slash: ("/", "a") gives "/a", and ("/a", "b")
     * gives "/a/b".
     */
    private static String doChildPath(String path, String name) {
        return (path.endsWith(ROOT) ? path : path + ROOT) + name;
    }

    @Override
    @Transactional
    public void createBranch(String branchPath) {
        // the missing parents are created first, so that the branch is listed under its parent
        int i = branchPath.lastIndexOf('/');
        // i > 0 ends the recursion at top-level paths. For "/a/b/c", i is 4, so "/a/b" is checked
        // and, if absent, created the same way, which in turn checks "/a". For "/a", i is 0 and no
        // parent is needed.
        if (i > 0 && !registryDao.branchExists(branchPath.substring(0, i))) {
            createBranch(branchPath.substring(0, i));
        }
        // The branch itself is created without an existence check; doImport checks before it calls
        // this method.
        registryDao.createBranch(branchPath);
    }

    @Override
    @Transactional
    public void createBranches(List<String> branchPaths) {
        // Each path goes through createBranch, so missing ancestors are created for every entry in
        // the list.
        for (String p : branchPaths) {
            createBranch(p);
        }
    }

    @Override
    public String getRootBranch() {
        return ROOT;
    }

    @Override
    public boolean branchExists(String path) {
        return registryDao.branchExists(path);
    }

    @Override
    public List<String> getBranches(String branchPath) {
        return registryDao.findBranchesByParent(branchPath);
    }

    @Override
    @Transactional
    public void renameBranch(String branchPath, String newName) {
        registryDao.renameBranch(branchPath, newName);
    }

    @Override
    @Transactional
    public void deleteBranch(String branchPath) {
        registryDao.deleteBranch(branchPath);
    }

    @Override
    @Transactional
    public void deleteBranches(List<String> branchPaths) {
        registryDao.deleteBranches(branchPaths);
    }

    @Override
    @Transactional
    public void createProperty(String branchPath, Property property) {
        registryDao.createProperty(branchPath, property);
    }

    @Override
    @Transactional
    public void createProperties(String branchPath, List<Property> properties) {
        registryDao.createProperties(branchPath, properties);
    }

    @Override
    public Property getProperty(String branchPath, String name) {
        return registryDao.findProperty(branchPath, name);
    }

    @Override
    public List<Property> getPropertiesByName(String branchPath, List<String> names) {
        return registryDao.findPropertiesByName(branchPath, names);
    }

    @Override
    public List<Property> getProperties(String path) {
        return registryDao.findProperties(path);
    }

    @Override
    @Transactional
    public void setProperty(String branchPath, Property property) {
        // Works as an upsert: a property of that name that already exists is updated, and
        // otherwise it is created, so callers need not know which case applies.
        if (registryDao.propertyExists(branchPath, property.getName())) {
            registryDao.updateProperty(branchPath, property);
        } else {
            registryDao.createProperty(branchPath, property);
        }
    }

    @Override
    @Transactional
    public void setProperties(String path, List<Property> properties) {
        for (Property p : properties) {
            setProperty(path, p);
        }
    }

    @Override
    @Transactional
    public void renameProperty(String path, String name, String newName) {
        registryDao.renameProperty(path, name, newName);
    }

    @Override
    @Transactional
    public void deleteProperty(String path, String name) {
        registryDao.deleteProperty(path, name);
    }

    @Override
    @Transactional
    public void deleteProperties(String path, List<String> names) {
        registryDao.deleteProperties(path, names);
    }

    @Override
    public boolean propertyExists(String path, String name) {
        return registryDao.propertyExists(path, name);
    }

    @Override
    public void exportRegistry(OutputStream out) throws IOException {
        // Exports from "/", so the outer branch element of the output stands for the root and
        // carries no name.
        exportBranch(ROOT, out);
    }

    @Override
    @Transactional(readOnly = true)
    public void exportBranch(String branch, OutputStream out) throws IOException {
        try {
            // A new document whose single root element is a nameless branch element; doExport
            // fills it with the content of the requested branch.
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element e = d.createElement(ELEMENT_BRANCH);
            d.appendChild(e);
            doExport(branch, e);
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Indentation adds whitespace text nodes, which doImport ignores because it reads only
            // Element children.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(d), new StreamResult(out));
            // Flushes so that all output reaches the stream before returning; this method does not
            // close the stream.
            out.flush();
        } catch (ParserConfigurationException e) {
            // Failures in XML setup and in serialization are both rethrown as IOException, the
            // only checked exception callers see.
            throw new IOException("Error exporting registry branch " + branch, e);
        } catch (TransformerException e) {
            throw new IOException("Error exporting registry branch " + branch, e);
        }
    }

    private void doExport(String path, Element e) {
        // Properties are written before sub-branches. For example, "/a" with property p=1 and
        // child "/a/b" becomes a branch holding property p="1" followed by a branch named "b".
        for (Property p : registryDao.findProperties(path)) {
            Element pe = e.getOwnerDocument().createElement(ELEMENT_PROPERTY);
            pe.setAttribute(ATTRIBUTE_NAME, p.getName());
            // A null value leaves out the value attribute, and import maps a missing attribute
            // back to null, so null stays distinct from an empty string.
            if (p.getValue() != null) {
                pe.setAttribute(ATTRIBUTE_VALUE, p.getValue());
            }
            e.appendChild(pe);
        }
        for (String child : registryDao.findBranchesByParent(path)) {
            Element be = e.getOwnerDocument().createElement(ELEMENT_BRANCH);
            // The DAO returns full child paths, and getFilename keeps the part after the last
            // slash, so "/a/b" gives "b".
            be.setAttribute(ATTRIBUTE_NAME, StringUtils.getFilename(child));
            e.appendChild(be);
            doExport(child, be);
        }
    }

    @Override
    public void importRegistry(InputStream in) throws IOException {
        // Imports into "/", so the children of the document's root element become properties and
        // branches of the root directly.
        importBranch(ROOT, in);
    }

    @Override
    @Transactional
    public void importBranch(String branch, InputStream in) throws IOException {
        Document d;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // With DOCTYPE declarations disallowed, any input that contains one fails to parse and
            // surfaces as an IOException; entity references are also left unexpanded.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setExpandEntityReferences(false);
            d = f.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new IOException("Error importing registry branch " + branch, e);
        } catch (SAXException e) {
            throw new IOException("Error importing registry branch " + branch, e);
        }
        // The name of the root element is not checked; only its children are read, and they land
        // under the target branch.
        doImport(branch, d.getDocumentElement());
    }

    private void doImport(String path, Element e) {
        // The root is never created. Any other path, including the target passed to importBranch,
        // is created together with its missing ancestors.
        if (!ROOT.equals(path) && !registryDao.branchExists(path)) {
            createBranch(path);
        }
        // Properties are gathered first and written in one setProperties call, which updates
        // existing ones and creates new ones. Properties already in the registry but absent from
        // the XML are left untouched.
        List<Property> ps = new ArrayList<Property>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ELEMENT_PROPERTY.equals(n.getNodeName())) {
                Element pe = (Element) n;
                // A property element without a name attribute yields an empty name; a missing
                // value attribute becomes null, matching how export omits null values.
                ps.add(new Property(pe.getAttribute(ATTRIBUTE_NAME),
                        pe.hasAttribute(ATTRIBUTE_VALUE) ? pe.getAttribute(ATTRIBUTE_VALUE) : null));
            }
        }
        // Branches without any property elements skip the write entirely.
        if (!ps.isEmpty()) {
            setProperties(path, ps);
        }
        // A second pass over the children, so a branch's properties are written before its
        // sub-branches are visited.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ELEMENT_BRANCH.equals(n.getNodeName())) {
                // For example, a branch element named "b" under path "/a" is imported as "/a/b",
                // so the nesting in the XML rebuilds the paths one level at a time.
                doImport(doChildPath(path, ((Element) n).getAttribute(ATTRIBUTE_NAME)), (Element) n);
            }
        }
    }
}
