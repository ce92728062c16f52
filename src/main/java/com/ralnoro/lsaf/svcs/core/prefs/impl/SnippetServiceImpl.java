/*
 * Stores code snippets through the snippet DAO, where each snippet has an identifier, owner,
 * category, name, description and code, and category plus name must be unique for an owner. Create
 * stamps the current user as owner. Update, delete and read by id first load the stored snippet
 * and throw AccessDeniedException unless its owner is the current user. Listing and bulk category
 * deletion work only from the current user's snippets. The internal delete removes every snippet
 * of a given owner without any check against the current user, and is what the user-deletion
 * listener calls.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl;

import com.ralnoro.lsaf.svcs.core.prefs.client.Snippet;
import com.ralnoro.lsaf.svcs.core.prefs.client.SnippetDescriptor;
import com.ralnoro.lsaf.svcs.core.prefs.client.SnippetService;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.SnippetExistsException;
import com.ralnoro.lsaf.svcs.core.prefs.client.exception.SnippetNotFoundException;
import com.ralnoro.lsaf.svcs.core.prefs.impl.dao.SnippetDao;
import com.ralnoro.lsaf.svcs.core.prefs.server.InternalSnippetService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of the snippet service.
 */
public class SnippetServiceImpl implements SnippetService, InternalSnippetService
{
   private SnippetDao snippetDao;

   // ------------------------------------------------------
   // UTILITY METHODS
   // ------------------------------------------------------

   private void doValidateCategory(String category)
   {
      // Category and name are single-line strings, bounded at 64 and 256 characters.
      ValidationUtils.validateString("code snippet category", category, 1, 64, true);
   }

   private void doValidateName(String name)
   {
      ValidationUtils.validateString("code snippet name", name, 1, 256, true);
   }

   private void doValidateDescription(String description)
   {
      // Description and code use the multi-line validator with lower bounds of 0, so empty text
      // can pass; code may run to 32768 characters.
      ValidationUtils.validateMultiLineString("code snippet description", description, 0, 1024, false);
   }

   private void doValidateCode(String code)
   {
      ValidationUtils.validateMultiLineString("code snippet code", code, 0, 32768, false);
   }

   // ------------------------------------------------------
   // PROPERTIES
   // ------------------------------------------------------

   /**
    * Sets the snippet data access object to use.
    */
   @Required
   public void setSnippetDao(SnippetDao snippetDao)
   {
      this.snippetDao = snippetDao;
   }

   // ------------------------------------------------------
   // OPERATIONS
   // ------------------------------------------------------

   @Override
   @Transactional
   public Snippet createSnippet(String category, String name, String description, String code)
         throws SnippetExistsException
   {
      // Only category and name are asserted non-blank; description and code are left to the
      // validators.
      Assert.hasText(category, "Snippet category is required.");
      Assert.hasText(name, "Snippet name is required.");

      doValidateCategory(category);
      doValidateName(name);
      doValidateDescription(description);
      doValidateCode(code);

      // Make sure a code snippet with the same user, category, and name don't exist
      if (snippetDao.exists(ServerSecurityContext.getCurrentUserId(), category, name))
      {
         // The uniqueness check is scoped to the current user, so two users may each own a snippet
         // with the same category and name.
         throw new SnippetExistsException(category, name,
               "A code snippet already exists with the category " + category + " and name " + name);
      }

      Snippet s = new Snippet();
      // The owner always comes from the security context, never from the caller.
      s.setOwner(ServerSecurityContext.getCurrentUserId());
      s.setCategory(category);
      s.setName(name);
      s.setDescription(description);
      s.setCode(code);

      // Returns what the DAO's create hands back, not the local object s.
      return snippetDao.create(s);
   }

   @Override
   @Transactional
   public Snippet updateSnippet(Snippet s) throws SnippetNotFoundException
   {
      // All four identity fields must be present, and validation then runs before any DAO access,
      // so malformed input fails without a lookup.
      Assert.hasText(s.getIdentifier(), "Snippet identifier is required.");
      Assert.hasText(s.getOwner(), "Snippet owner is required.");
      Assert.hasText(s.getCategory(), "Snippet category is required.");
      Assert.hasText(s.getName(), "Snippet name is required.");

      doValidateCategory(s.getCategory());
      doValidateName(s.getName());
      doValidateDescription(s.getDescription());
      doValidateCode(s.getCode());

      // check current user is the owner of this snippet
      if (!s.getOwner().equals(ServerSecurityContext.getCurrentUserId()))
         throw new AccessDeniedException("Code snippets can only be updated by their owner.");

      // check that the snippet exists
      Snippet existing = snippetDao.findByIdentifier(s.getIdentifier());
      // Ownership is checked twice. Above, the submitted owner must be the current user; below,
      // the stored owner must match it. As a result, a snippet cannot be moved to another owner,
      // and another user's snippet cannot be updated by submitting one's own id as owner.
      if (existing == null)
      {
         throw new SnippetNotFoundException(s.getIdentifier(), "Code snippet does not exist with specified identifier");
      }

      // check current user is the owner of the existing snippet
      if (!existing.getOwner().equals(s.getOwner()))
         throw new AccessDeniedException("Existing code snippets can only be updated by their owner.");

      // The submitted snippet is written as given. A changed category or name must stay unique for
      // the owner.
      if (!existing.getCategory().equals(s.getCategory()) || !existing.getName().equals(s.getName()))
      {
         // This is skipped when category and name are unchanged, because exists would then find
         // the snippet itself. For example, renaming sql/foo to sql/bar checks sql/bar for the
         // owner. A clash fails with IllegalArgumentException from Assert, not
         // SnippetExistsException.
         Assert.isTrue(!snippetDao.exists(s.getOwner(), s.getCategory(), s.getName()),
               "A code snippet already exists with the category " + s.getCategory() + " and name " + s.getName());
      }
      // The submitted object is written as a whole, so its description and code replace the stored
      // ones.
      return snippetDao.update(s);
   }

   @Override
   @Transactional
   public void deleteSnippet(String id) throws SnippetNotFoundException
   {
      Assert.hasText(id, "Snippet identifier is required.");

      // check that the snippet exists
      Snippet existing = snippetDao.findByIdentifier(id);
      // Existence is checked before ownership, so a missing id gives SnippetNotFoundException to
      // any caller.
      if (existing == null)
      {
         throw new SnippetNotFoundException(id, "Code snippet does not exist with specified identifier");
      }

      // check current user is the owner of the existing snippet
      if (!existing.getOwner().equals(ServerSecurityContext.getCurrentUserId()))
         throw new AccessDeniedException("Existing code snippets can only be deleted by the owner.");

      snippetDao.delete(id);
   }

   @Override
   @Transactional(readOnly = true)
   public boolean snippetExists(String category, String name)
   {
      Assert.hasText(category, "Snippet category is required.");
      Assert.hasText(name, "Snippet name is required.");

      // The check is scoped to the current user, matching the uniqueness rule in createSnippet.
      return snippetDao.exists(ServerSecurityContext.getCurrentUserId(), category, name);
   }

   @Override
   @Transactional(readOnly = true)
   public List<Snippet> getSnippets()
   {
      return snippetDao.findByUserid(ServerSecurityContext.getCurrentUserId());
   }

   @Override
   @Transactional(readOnly = true)
   public List<SnippetDescriptor> getSnippetDescriptors()
   {
      // The current user's snippets without their code.
      List<SnippetDescriptor> sds = new ArrayList<SnippetDescriptor>();
      // Walks the same list getSnippets returns, so descriptors keep the DAO's order.
      for (Snippet s : getSnippets())
      {
         SnippetDescriptor sd = new SnippetDescriptor();
         sd.setIdentifier(s.getIdentifier());
         sd.setOwner(s.getOwner());
         sd.setCategory(s.getCategory());
         sd.setName(s.getName());
         sd.setDescription(s.getDescription());
         sds.add(sd);
      }
      return sds;
   }

   @Override
   @Transactional
   public void deleteSnippetsByCategory(String category)
   {
      Assert.hasText(category, "Snippet category is required.");

      // Only the current user's snippets of that category are deleted.
      for (Snippet s : getSnippets())
      {
         // The category is known to be non-blank from the assert, so calling equals on it is safe,
         // and a snippet with a null category never matches.
         if (category.equals(s.getCategory()))
         {
            // Each match is deleted by its own DAO call. The list comes only from the current
            // user's snippets, so ownership is not checked again.
            snippetDao.delete(s.getIdentifier());
         }
      }
   }

   @Override
   @Transactional(readOnly = true)
   public Snippet getSnippetById(String snippetId) throws SnippetNotFoundException
   {
      Assert.hasText(snippetId, "Snippet identifier is required.");

      Snippet existing = snippetDao.findByIdentifier(snippetId);
      // This uses the same not-found-then-owner order as deleteSnippet, so a non-owner gets
      // AccessDeniedException only for a snippet that exists.
      if (existing == null)
      {
         throw new SnippetNotFoundException(snippetId, "Code snippet does not exist with specified identifier");
      }

      // check current user is the owner of the existing snippet
      if (!existing.getOwner().equals(ServerSecurityContext.getCurrentUserId()))
         throw new AccessDeniedException("Code snippets can only be read by their owner.");

      return existing;
   }

   // ------------------------------------------------------
   // INTERNAL METHODS
   // ------------------------------------------------------

   @Override
   @Transactional
   public void internalDeleteSnippets(String owner)
   {
      Assert.hasText(owner, "Snippet owner is required.");
      // No check against the current user is made here, unlike deleteSnippet.
      snippetDao.deleteByUserid(owner);
   }

}
