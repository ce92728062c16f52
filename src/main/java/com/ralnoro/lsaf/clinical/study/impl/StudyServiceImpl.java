/*
 * Adapts the public clinical study API to a set of server-side study, table, dictionary,
 * supporting document, value level metadata, TLF and submission services, held in fields that
 * Spring fills through the setters. Each API method first checks its arguments with Spring's
 * Assert, converts API objects to server forms through the StudyHelper, ClinicalHelper,
 * StandardsHelper or DictionaryHelper conversions, calls the services, and converts the reply
 * back. Server exceptions are caught and rethrown as the API exception of matching meaning,
 * carrying only the localized message, and anything not matched goes to
 * CoreHelper.handleThrowable. Import methods turn a server ValidationException into a
 * StudyUpdateResult with one error message, built by a private helper that reloads the study.
 * Standard disassociation and the zero-observation export each run a private precheck before their
 * main service call.
 */
package com.ralnoro.lsaf.clinical.study.impl;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ImportException;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.common.ValidationReportException;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryNotFoundException;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.clinical.dictionary.impl.DictionaryHelper;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.clinical.standards.StandardNotFoundException;
import com.ralnoro.lsaf.clinical.standards.impl.StandardsHelper;
import com.ralnoro.lsaf.clinical.study.ExternalDictionaryAssociationExistsException;
import com.ralnoro.lsaf.clinical.study.ExternalDictionaryAssociationNotFoundException;
import com.ralnoro.lsaf.clinical.study.StandardAssociationExistsException;
import com.ralnoro.lsaf.clinical.study.StandardAssociationNotFoundException;
import com.ralnoro.lsaf.clinical.study.Study;
import com.ralnoro.lsaf.clinical.study.StudyCodeListUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyComponent;
import com.ralnoro.lsaf.clinical.study.StudyComponentEditException;
import com.ralnoro.lsaf.clinical.study.StudyComponentEditableStatus;
import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyDictionaryException;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.study.StudyService;
import com.ralnoro.lsaf.clinical.study.StudyStandardReferencedException;
import com.ralnoro.lsaf.clinical.study.StudySupportingDocumentUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyTableUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyUpdateResult;
import com.ralnoro.lsaf.clinical.study.StudyValueLevelMetadataUpdateException;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.ValidationMessage;
import com.ralnoro.lsaf.core.ValidationResult;
import com.ralnoro.lsaf.core.utils.impl.PathUtils;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryImportException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisResultsService;
import com.ralnoro.lsaf.svcs.clinical.study.client.StandardStudyComponentInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.study.submission.client.StudySubmissionService;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.StudySupportingDocumentService;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDataSet;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDescriptor;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableService;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.server.InternalStudyTlfService;
import com.ralnoro.lsaf.svcs.clinical.study.vlm.client.StudyVlmService;
import com.ralnoro.lsaf.svcs.clinical.study.supportingdocument.client.exception.SupportingDocumentUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.exception.VlmUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;
import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.LockNotFoundException;
import com.ralnoro.lsaf.svcs.core.lock.client.exception.UnlockException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of {@link StudyService}.
 * 
 */
public class StudyServiceImpl implements StudyService
{
   // Service layers that are leveraged by the API layer.
   private com.ralnoro.lsaf.svcs.clinical.study.client.StudyService studyService;
   /**
    * Used only to look up an external dictionary by id before listing the studies associated with
    * it.
    */
   private ExternalDictionaryService externalDictionaryService;
   private StudyTableService studyTableService;
   private StudySupportingDocumentService studySupportingDocumentService;
   private StudyVlmService studyVlmService;
   /**
    * Handles study code lists: both their import from a data set and their export, while
    * study-level controlled terminology export goes through studyService.
    */
   private StudyDictionaryService studyDictionaryService;
   private StudyAnalysisResultsService studyAnalysisResultsService;
   /**
    * Used only by importStudyTlfs, to read the current TLF root of a study so its revision can be
    * sent with the update.
    */
   private InternalStudyTlfService internalStudyTlfService;
   /**
    * Used only by importStudyFromDefine.
    */
   private StudySubmissionService studySubmissionService;

   @Required
   public void setStudyService(com.ralnoro.lsaf.svcs.clinical.study.client.StudyService service)
   {
      this.studyService = service;
   }

   @Required
   public void setExternalDictionaryService(ExternalDictionaryService service)
   {
      this.externalDictionaryService = service;
   }

   @Required
   public void setStudyTableService(StudyTableService studyTableService)
   {
      this.studyTableService = studyTableService;
   }

   @Required
   public void setStudyVlmService(StudyVlmService studyVlmService)
   {
      this.studyVlmService = studyVlmService;
   }

   @Required
   public void setStudySupportingDocumentService(StudySupportingDocumentService studySupportingDocumentService)
   {
      this.studySupportingDocumentService = studySupportingDocumentService;
   }

   @Required
   public void setStudyDictionaryService(StudyDictionaryService studyDictionaryService)
   {
      this.studyDictionaryService = studyDictionaryService;
   }

   @Required
   public void setStudyAnalysisResultsService(StudyAnalysisResultsService studyAnalysisResultsService)
   {
      this.studyAnalysisResultsService = studyAnalysisResultsService;
   }

   @Required
   public void setInternalStudyTlfService(InternalStudyTlfService internalStudyTlfService)
   {
      this.internalStudyTlfService = internalStudyTlfService;
   }
   
   @Required
   public void setStudySubmissionService(StudySubmissionService service) {
	   this.studySubmissionService = service;
   }

   /**
    * Lists the studies linked to a standard by converting the server study set with StudyHelper; a
    * server StandardNotFoundException becomes the API exception of the same name.
    */
   @Override
   public Set<Study> getStudiesAssociatedWithStandard(String standardId) throws StandardNotFoundException
   {
      // Spring's Assert.hasText rejects null, empty and whitespace-only text with an
      // IllegalArgumentException, so a blank id never reaches the service.
      Assert.hasText(standardId, "Standard id is required.");
      try
      {
         return StudyHelper.toApiStudies(this.studyService.getStudiesAssociatedWithStandard(standardId));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException e)
      {
         // Only the localized message is carried over; the server exception is not attached as the
         // cause, so its stack trace stops here.
         throw new StandardNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         // Java tries catch clauses top to bottom, so this clause receives everything the earlier
         // clauses did not match, including unchecked exceptions and errors; it must stay last
         // because a superclass clause before a subclass clause does not compile.
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<Study> getStudiesAssociatedWithDictionary(String dictionaryId) throws DictionaryNotFoundException
   {
      Assert.hasText(dictionaryId, "Dictionary id is required.");
      try
      {
         return StudyHelper.toApiStudies(this.studyService.getStudiesAssociatedWithDictionary(dictionaryId));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e)
      {
         throw new DictionaryNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Unlike the standard and dictionary lookups above, this one looks up the external dictionary
    * itself before asking for its studies.
    */
   @Override
   public Set<Study> getStudiesAssociatedWithExternalDictionary(String externalDictionaryId)
         throws DictionaryNotFoundException
   {
      Assert.hasText(externalDictionaryId, "External dictionary id is required.");
      try
      {
         // The returned dictionary is unused; the lookup matters only for what it throws, such as
         // the DictionaryNotFoundException translated below, before any study query runs.
         this.externalDictionaryService.getExternalDictionaryById(externalDictionaryId);
         return StudyHelper.toApiStudies(this.studyService.getStudiesAssociatedWithExternalDictionary(externalDictionaryId));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e)
      {
         throw new DictionaryNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Links one or more standards to a study in a single server call; an unknown study, an unknown
    * standard or an already existing link each map to their own API exception.
    */
   @Override
   public void associateStandards(String studyId, Set<String> standardIds) throws StudyNotFoundException,
         StandardNotFoundException, StandardAssociationExistsException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      // Assert.notEmpty fails on a null or empty set, so at least one standard id must be given.
      Assert.notEmpty(standardIds, "Standard identifiers are required.");
      try
      {
         this.studyService.addStandards(studyId, standardIds);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException e)
      {
         throw new StandardNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StandardAssociationExistsException e)
      {
         throw new StandardAssociationExistsException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Unlinks standards from a study, but only after confirming no study component still refers to
    * any of them.
    */
   @Override
   public void disassociateStandards(String studyId, Set<String> standardIds) throws StudyNotFoundException,
         StandardAssociationNotFoundException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notEmpty(standardIds, "Standard identifiers are required.");
      try
      {
         // The reference check must come before removeStandards: reversed, the standards would
         // already be unlinked while components still point at them.
         this.checkForReferencedComponentsOfStandard(studyId, standardIds);
         this.studyService.removeStandards(studyId, standardIds);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StandardAssociationNotFoundException e)
      {
         throw new StandardAssociationNotFoundException(e.getLocalizedMessage());
      }
      catch (EventListenerException | StudyStandardReferencedException e)
      {
         // Both a StudyStandardReferencedException from the precheck and an EventListenerException
         // raised during removal end up as the same API exception with a fixed message, so the
         // caller cannot tell which step refused.
         throw new StudyStandardReferencedException(
               "Standard cannot be removed because one or more components within the study are referencing that standard.");
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Removes external dictionary links from a study; the set must hold at least one id, and a link
    * that does not exist maps to ExternalDictionaryAssociationNotFoundException.
    */
   @Override
   public void disassociateExternalDictionaries(String studyId, Set<String> externalDictionaryIds)
         throws StudyNotFoundException, ExternalDictionaryAssociationNotFoundException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notEmpty(externalDictionaryIds, "External dictionaries are required.");
      try
      {
         this.studyService.removeExternalDictionariesForStudy(studyId, externalDictionaryIds);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.ExternalDictionaryAssociationNotFoundException e)
      {
         throw new ExternalDictionaryAssociationNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Adds external dictionary links in one server call, mapping an unknown study, an unknown
    * dictionary or a link that already exists to the matching API exceptions.
    */
   @Override
   public void associateExternalDictionaries(String studyId, Set<String> externalDictionaryIds)
         throws StudyNotFoundException, DictionaryNotFoundException, ExternalDictionaryAssociationExistsException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notEmpty(externalDictionaryIds, "External dictionary identifiers are required.");
      try
      {
         this.studyService.addExternalDictionariesForStudy(studyId, externalDictionaryIds);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e)
      {
         throw new DictionaryNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.ExternalDictionaryAssociationExistsException e)
      {
         throw new ExternalDictionaryAssociationExistsException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Passes the dictionary id list to setDictionariesForStudy; a study-dictionary conflict from
    * the server becomes the API StudyDictionaryException.
    */
   @Override
   public void associateDictionaries(String studyId, List<String> dictionaryIds) throws StudyNotFoundException,
         DictionaryNotFoundException, StudyDictionaryException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      // Only null is rejected here, unlike the set-based methods that use notEmpty, so an empty
      // list is passed through to the server.
      Assert.notNull(dictionaryIds, "Dictionary ids are required.");
      try
      {
         this.studyService.setDictionariesForStudy(studyId, dictionaryIds);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e)
      {
         throw new DictionaryNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException e)
      {
         throw new StudyDictionaryException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Returns the study's standards as API descriptors; here the not-found case is caught as
    * StudyIdNotFoundException rather than the study client StudyNotFoundException used by the
    * update methods.
    */
   @Override
   public Set<StandardDescriptor> getStandardsAssociatedWithStudy(String studyId) throws StudyNotFoundException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      try
      {
         // The collection from the server is copied into a new ArrayList because the conversion
         // helper is given a list.
         return StandardsHelper.toApiStandardDescriptors(
               new ArrayList<>(this.studyService.getStandardsAssociatedWithStudy(studyId)));
      }
      catch (StudyIdNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Returns the study's dictionaries as a list of API descriptors, in the order DictionaryHelper
    * produces.
    */
   @Override
   public List<DictionaryDescriptor> getDictionariesAssociatedWithStudy(String studyId) throws StudyNotFoundException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      try
      {
         return DictionaryHelper.toApiDictionaryDescriptors(this.studyService.getDictionariesAssociatedWithStudy(studyId));
      }
      catch (StudyIdNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Returns the external dictionaries linked to the study, converted by DictionaryHelper.
    */
   @Override
   public Set<ExternalDictionary> getExternalDictionariesAssociatedWithStudy(String studyId)
         throws StudyNotFoundException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      try
      {
         return DictionaryHelper.toApiExternalDictionaries(this.studyService.getExternalDictionariesForStudy(studyId));
      }
      catch (StudyIdNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Takes the edit lock on a study component for the current user and reports the resulting lock
    * as an editable status.
    */
   @Override
   public StudyComponentEditableStatus setStudyComponentEditableByCurrentUser(String studyId,
         StudyComponent studyComponent) throws StudyNotFoundException, StudyComponentEditException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(studyComponent, "Study component is required.");
      try
      {
         // The lock returned by lockStudyComponent is converted directly, so the status reflects
         // the lock just taken; a LockException, for instance when another user holds it, becomes
         // StudyComponentEditException.
         return StudyHelper.toApiStudyComponentLock(this.studyService.lockStudyComponent(studyId,
               StudyHelper.toServerStudyComponent(studyComponent)));
      }
      catch (StudyIdNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (LockException e)
      {
         throw new StudyComponentEditException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Releases the edit lock on a study component, then reads the lock state again so the returned
    * status shows what remains.
    */
   @Override
   public StudyComponentEditableStatus setStudyComponentAsNotEditable(String studyId, StudyComponent studyComponent)
         throws StudyNotFoundException, StudyComponentEditException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(studyComponent, "Study component is required.");
      try
      {
         // The API component is converted twice, once for the unlock and once for the lock lookup
         // that follows.
         this.studyService.unlockStudyComponent(studyId, StudyHelper.toServerStudyComponent(studyComponent));
         return StudyHelper.toApiStudyComponentLock(this.studyService.getStudyComponentLock(studyId,
               StudyHelper.toServerStudyComponent(studyComponent)));
      }
      catch (StudyIdNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (UnlockException e)
      {
         throw new StudyComponentEditException(e.getLocalizedMessage());
      }
      catch (LockNotFoundException e)
      {
         // When either call reports no lock, the component is treated as not being edited: a
         // status of false with null values in the other two fields is returned instead of an
         // error.
         return new StudyComponentEditableStatus(false, null, null);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Reads the lock state of a study component without changing it.
    */
   @Override
   public StudyComponentEditableStatus getStudyComponentEditableStatus(String studyId, StudyComponent studyComponent)
         throws StudyNotFoundException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(studyComponent, "Study component is required.");
      try
      {
         return StudyHelper.toApiStudyComponentLock(this.studyService.getStudyComponentLock(studyId,
               StudyHelper.toServerStudyComponent(studyComponent)));
      }
      catch (StudyIdNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (LockNotFoundException e)
      {
         // A component with no lock yields the same not-editable status as in
         // setStudyComponentAsNotEditable rather than an exception.
         return new StudyComponentEditableStatus(false, null, null);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports the study's standards to a data set file; the returned string is whatever the server
    * export returns, passed through unchanged.
    */
   @Override
   public String exportStudyStandardsToDataSet(String studyId, ExportFileCreateInfo info)
         throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(info, "Export file details are required.");
      // Location and path are checked here so a blank target is refused with
      // IllegalArgumentException before the export info is converted.
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      try
      {
         return this.studyService.exportStandardsAsDataSet(studyId, ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         // Repository, workspace and server export failures all collapse into one API
         // ExportException, so callers see a single failure type for any write problem.
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Replaces study details from a data set file; an import that finds nothing to change is
    * treated as success rather than an error.
    */
   @Override
   public void importStudyDetails(String studyId, StudyComponentImportInfo importInfo)
         throws StudyNotFoundException, StudyUpdateException, ImportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.notNull(importInfo, "Study import info is required.");
      Assert.notNull(importInfo.getImportFileSourceLocation(), "Import file source location is required.");
      Assert.hasText(importInfo.getImportFilePath(), "Import file path is required.");
      // The path must name a SAS data set resource as ValidationUtils judges it; any other file
      // type is refused before the server is called.
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getImportFilePath()),
            "Import file path for study details must be to a data set.");
      // A null action is accepted and treated the same as REPLACE; any other action, for example
      // APPEND if the enum has one, is refused with an IllegalArgumentException naming the action.
      if ((importInfo.getUpdateAction() != null) && (!UpdateAction.REPLACE.equals(importInfo.getUpdateAction())))
      {
         throw new IllegalArgumentException("Import action " + importInfo.getUpdateAction().name()
               + " is not supported for study details. " + UpdateAction.REPLACE.name() + " is the only supported action.");
      }

      try
      {
         // The update info carries the study id, file path, file version and converted source
         // location; the update action is not passed on, since only REPLACE can reach this point.
         StudyUpdateInfo info = new StudyUpdateInfo(
               studyId, importInfo.getImportFilePath(), importInfo.getImportFileVersion(),
               ClinicalHelper.toServerSourceLocation(importInfo.getImportFileSourceLocation()));
         this.studyService.updateStudyFromFile(info);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException e)
      {
         // The server's no-differences outcome is recognised only by this message text, so a
         // change in that wording would turn an unchanged import into a StudyUpdateException.
         if (e.getMessage().contains("not updated because no differences were found"))
         {
            return;
         }

         throw new StudyUpdateException(e.getLocalizedMessage());
      }
      catch (ClinicalParseException | RepositoryException | WorkspaceException e)
      {
         // Parse, repository and workspace failures all become ImportException, which marks a
         // problem reading the file rather than applying it.
         throw new ImportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Imports study code lists through the study dictionary service; unlike study details, any
    * update action is allowed, but one must be given.
    */
   @Override
   public StudyUpdateResult importStudyCodeLists(String studyId, StudyComponentImportInfo importInfo,
         ExportFileCreateInfo validationInfo) throws StudyNotFoundException, StudyCodeListUpdateException,
         ImportException, ValidationReportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.notNull(importInfo, "Study import info is required.");
      Assert.notNull(importInfo.getImportFileSourceLocation(), "Import file source location is required.");
      Assert.hasText(importInfo.getImportFilePath(), "Import file path is required.");
      // The action is required here, so a null action fails before any service call.
      Assert.notNull(importInfo.getUpdateAction(), "Update action is required.");
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getImportFilePath()),
            "Import file path for study code lists must be to a data set.");
      
      try
      {
         // The validation report info is optional: when it is null, the location handed to the
         // result conversion is null as well, while the converted info is still passed to the
         // service.
         return ClinicalHelper.toApiStudyUpdateResult(
               this.studyDictionaryService.updateStudyCodeListsFromFile(studyId,
                     StudyHelper.toServerStudyMetadataUpdateInfo(importInfo),
                     ClinicalHelper.toServerExportFileCreateInfo(validationInfo)),
               validationInfo != null ? validationInfo.getLocation() : null);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (ClinicalParseException | ConnectionException | DictionaryImportException | RepositoryException
            | WorkspaceException e)
      {
         throw new ImportException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.exception.StudyDictionaryException e)
      {
         throw new StudyCodeListUpdateException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e)
      {
         throw new ValidationReportException(e.getLocalizedMessage());
      }
      catch (ValidationException e)
      {
         // A server ValidationException is returned as a StudyUpdateResult carrying its message as
         // one error, so callers receive a result object instead of an exception for validation
         // failures.
         return generateUpdateResultFromValidationException(e.getLocalizedMessage(), validationInfo, studyId);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports the study's controlled terminologies through studyService, with the same argument
    * checks and exception mapping as the other single-file exports.
    */
   @Override
   public String exportStudyDictionariesToDataSet(String studyId, ExportFileCreateInfo info)
         throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      
      try
      {
         return this.studyService.exportControlTerminologiesAsDataSet(studyId,
               ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports the study code lists through the study dictionary service rather than studyService.
    */
   @Override
   public String exportStudyCodeListsToDataSet(String studyId, ExportFileCreateInfo info)
         throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      try
      {
         return this.studyDictionaryService.exportStudyDictionaryToDataSet(studyId,
               ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports the study details to a data set file, returning the server's result string unchanged.
    */
   @Override
   public String exportStudyDetailsToDataSet(String studyId, ExportFileCreateInfo info)
         throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      try
      {
         return this.studyService.exportStudyDetailsToDataSet(studyId, ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports the external dictionary links of the study to a data set file.
    */
   @Override
   public String exportStudyExternalDictionariesToDataSet(String studyId, ExportFileCreateInfo info)
         throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      
      try
      {
         return this.studyService.exportExternalDictionariesAsDataSet(studyId,
               ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports every study table for the given base standard and model, each to its own data set,
    * and returns the set of paths built from the server results.
    */
   @Override
   public Set<String> exportStudyTablesToDataSets(String studyId, String baseStandardName, String modelId,
         BatchFileCreateInfo info) throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      
      try
      {
         // The model id is checked for text here, but an unknown model surfaces from the server as
         // ModelNotFoundException and is reported as ExportException.
         return StudyHelper.toApiStudyTablePaths(this.studyTableService.exportTablesByBaseStandardAndModelToDataSets(studyId, baseStandardName, modelId,
                  ClinicalHelper.toServerBatchFileCreateInfo(info)));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (ModelNotFoundException | RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Imports study tables and their columns from two separate data set files against one standard,
    * returning a StudyUpdateResult.
    */
   @Override
   public StudyUpdateResult importStudyTables(String studyId, String standardId,
         StudyTablesImportInfo importInfo, ExportFileCreateInfo validationInfo) throws StudyNotFoundException,
         StandardNotFoundException, StudyTableUpdateException, ImportException, ValidationReportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.hasText(standardId, "Standard id is required.");
      Assert.notNull(importInfo, "Study table import info is required.");
      Assert.notNull(importInfo.getImportFileSourceLocation(), "Import file source location is required.");
      Assert.hasText(importInfo.getTablesImportFilePath(), "Study tables import file path is required.");
      Assert.hasText(importInfo.getColumnsImportFilePath(), "Study columns import file path is required.");
      Assert.notNull(importInfo.getUpdateAction(), "Update action is required.");
      // Both the tables file and the columns file must name SAS data sets; either one failing
      // aborts the import before the service call.
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getTablesImportFilePath()),
            "Import file path for study tables must be to a data set.");
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getColumnsImportFilePath()),
            "Import file path for study table columns must be to a data set.");
      
      try
      {
         return ClinicalHelper.toApiStudyUpdateResult(
               this.studyTableService.updateTablesFromFile(studyId, standardId,
                     StudyHelper.toServerStudyTablesFileInfo(importInfo),
                     ClinicalHelper.toServerExportFileCreateInfo(validationInfo)),
               validationInfo != null ? validationInfo.getLocation() : null);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException e)
      {
         throw new StandardNotFoundException(e.getLocalizedMessage());
      }
      catch (ModelNotFoundException | com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableUpdateException e)
      {
         // An unknown model is reported as a table update failure here, whereas the export methods
         // report it as ExportException.
         throw new StudyTableUpdateException(e.getLocalizedMessage());
      }
      catch (ClinicalParseException | RepositoryException | WorkspaceException | IOException e)
      {
         throw new ImportException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e)
      {
         throw new ValidationReportException(e.getLocalizedMessage());
      }
      catch (ValidationException e)
      {
         return generateUpdateResultFromValidationException(e.getLocalizedMessage(), validationInfo, studyId);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Writes empty data sets for each study table of the given base standard and model, and returns
    * one folder path, or null when nothing is written.
    */
   @Override
   public String exportZeroObservationDataSetsForStudyTables(String studyId, String baseStandardName, String modelId, BatchFileCreateInfo info)
         throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      // This path check runs outside the try block, so anything it throws reaches the caller
      // without passing through the exception mapping below.
      PathUtils.validatePath(info.getPath());
      try
      {
         // Refuses the export with a validation exception when the study has no tables for this
         // standard and model, before any data set is written.
         assertStudyHasTables(studyId, baseStandardName, modelId);

         Set<StudyTableDataSet> tables = this.studyTableService.exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel(studyId,
               baseStandardName, modelId, ClinicalHelper.toServerBatchFileCreateInfo(info));

         // A null or empty result gives null rather than a path.
         if (tables == null || tables.isEmpty())
         {
            return null;
         }

         // Only the first data set the set's iterator yields is consulted; its path alone decides
         // the folder returned.
         String tablePath = tables.iterator().next().getPath();

         if (tablePath == null)
         {
            return null;
         }

         // The returned value is the parent path of that data set as PathUtils computes it, not
         // the data set path itself.
         return PathUtils.getParentPath(tablePath);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (ModelNotFoundException | RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports the supporting documents for the given base standard and model to one data set file.
    */
   @Override
   public String exportSupportingDocumentsToDataSet(String studyId, String baseStandardName, String modelId,
         ExportFileCreateInfo info) throws StudyNotFoundException, ExportException {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      
      try
      {
         return this.studySupportingDocumentService.exportSupportingDocumentsToDataSet(studyId, baseStandardName, modelId,
               ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Imports supporting documents for the given base standard and model from one data set file,
    * returning a StudyUpdateResult.
    */
   @Override
   public StudyUpdateResult importStudySupportingDocuments(String studyId, String baseStandardName, String modelId,
         StudyComponentImportInfo importInfo, ExportFileCreateInfo validationInfo) throws StudyNotFoundException,
         StudySupportingDocumentUpdateException, ImportException, ValidationReportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(importInfo, "Study supporting document import info is required.");
      Assert.notNull(importInfo.getImportFileSourceLocation(), "Import file source location is required.");
      Assert.hasText(importInfo.getImportFilePath(), "Import file path is required.");
      Assert.notNull(importInfo.getUpdateAction(), "Update action is required.");
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getImportFilePath()),
            "Import file path for study supporting documents must be to a data set.");
      
      try
      {
         return ClinicalHelper.toApiStudyUpdateResult(
               this.studySupportingDocumentService.updateSupportingDocumentsFromFile(studyId, baseStandardName, modelId,
                     StudyHelper.toServerStudyMetadataUpdateInfo(importInfo),
                     ClinicalHelper.toServerExportFileCreateInfo(validationInfo)),
               validationInfo != null ? validationInfo.getLocation() : null);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (SupportingDocumentUpdateException | ModelNotFoundException e)
      {
         // A supporting document update failure and an unknown model both become
         // StudySupportingDocumentUpdateException.
         throw new StudySupportingDocumentUpdateException(e.getLocalizedMessage());
      }
      catch (ClinicalParseException | RepositoryException | WorkspaceException | IOException e)
      {
         throw new ImportException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e)
      {
         throw new ValidationReportException(e.getLocalizedMessage());
      }
      catch (ValidationException e)
      {
         return generateUpdateResultFromValidationException(e.getLocalizedMessage(), validationInfo, studyId);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }

   }

   /**
    * Exports value level metadata for the given base standard and model to one data set file.
    */
   @Override
   public String exportValueLevelMetadataToDataSet(String studyId, String baseStandardName, String modelId,
         ExportFileCreateInfo info) throws StudyNotFoundException, ExportException {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      
      try
      {
         return this.studyVlmService.exportVlmToDataSet(studyId, baseStandardName, modelId,
               ClinicalHelper.toServerExportFileCreateInfo(info));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (RepositoryException | WorkspaceException
            | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Imports value level metadata for the given base standard and model from one data set file,
    * with the same exception mapping as the supporting document import.
    */
   @Override
   public StudyUpdateResult importStudyValueLevelMetadata(String studyId, String baseStandardName, String modelId,
         StudyComponentImportInfo importInfo, ExportFileCreateInfo validationInfo) throws StudyNotFoundException,
         StudyValueLevelMetadataUpdateException, ImportException, ValidationReportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(importInfo, "Study value level metadata import info is required.");
      Assert.notNull(importInfo.getImportFileSourceLocation(), "Import file source location is required.");
      Assert.hasText(importInfo.getImportFilePath(), "Import file path is required.");
      Assert.notNull(importInfo.getUpdateAction(), "Update action is required.");
      // By this point hasText has already required a non-empty path, so the data set check below
      // always runs.
      if (importInfo.getImportFilePath() != null && !importInfo.getImportFilePath().isEmpty()) {
         Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getImportFilePath()),
               "Import file path for study vlm must be to a data set.");
      }
            
      try
      {
         return ClinicalHelper.toApiStudyUpdateResult(
               this.studyVlmService.updateVlmFromFile(studyId, baseStandardName, modelId,
                     StudyHelper.toServerStudyMetadataUpdateInfo(importInfo),
                     ClinicalHelper.toServerExportFileCreateInfo(validationInfo)),
               validationInfo != null ? validationInfo.getLocation() : null);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (VlmUpdateException | ModelNotFoundException e)
      {
         // A value level metadata update failure and an unknown model both become
         // StudyValueLevelMetadataUpdateException.
         throw new StudyValueLevelMetadataUpdateException(e.getLocalizedMessage());
      }
      catch (ClinicalParseException | RepositoryException | WorkspaceException | IOException e)
      {
         throw new ImportException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e)
      {
         throw new ValidationReportException(e.getLocalizedMessage());
      }
      catch (ValidationException e)
      {
         return generateUpdateResultFromValidationException(e.getLocalizedMessage(), validationInfo, studyId);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }

   }

   /**
    * Imports sections and TLFs, and for analysis standards optionally analysis results and their
    * data sets, from separate data set files.
    */
   @Override
   public StudyUpdateResult importStudyTlfs(String studyId, String baseStandardName, String modelId,
         TlfImportInfo importInfo, ExportFileCreateInfo validationInfo) throws StudyNotFoundException,
         TlfUpdateException, ImportException, ValidationReportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(importInfo, "TLF import info is required.");
      Assert.notNull(importInfo.getImportFileSourceLocation(), "Import file source location is required.");
      Assert.notNull(importInfo.getUpdateAction(), "Update action is required.");
      Assert.hasText(importInfo.getSectionsFilePath(), "Sections file path is required.");
      Assert.hasText(importInfo.getTlfsFilePath(), "TLF file path is required.");
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getSectionsFilePath()),
            "Import file path for study sections must be to a data set.");
      Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getTlfsFilePath()),
            "Import file path for study TLF's must be to a data set.");
      // The results file is optional; when given, the base standard must be ADaM, the file must be
      // a data set, and a data sets file must also be given.
      if (importInfo.getResultsFilePath() != null && !importInfo.getResultsFilePath().isEmpty()) {
         // The check is an exact, case-sensitive match: a base standard of SDTM with a results
         // file fails here, and so does adam in lower case.
         Assert.isTrue(baseStandardName.equals("ADaM"), 
               "A results import file was specified but the metadata is not supported for non-analysis standards");
         Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getResultsFilePath()),
               "Import file path for study analysis results must be to a data set.");
         // Results cannot be imported alone: a results path with a blank or null data sets path is
         // refused.
         Assert.isTrue((importInfo.getDataSetsFilePath() != null && !importInfo.getDataSetsFilePath().isEmpty()),
               "Import file path is required for data sets when a path for analysis results is provided.");
      }
      // A data sets file may be given without a results file, but it is still limited to ADaM and
      // must be a data set.
      if (importInfo.getDataSetsFilePath() != null && !importInfo.getDataSetsFilePath().isEmpty()) {
         Assert.isTrue(baseStandardName.equals("ADaM"), 
               "A data sets import file was specified but the metadata is not supported for non-analysis standards");
         Assert.isTrue(ValidationUtils.isSasDatasetFileResource(importInfo.getDataSetsFilePath()),
               "Import file path for study analysis result data sets must be to a data set.");
      }
      
      // The study lookup, the TLF root read and the update run in that order, so a missing study
      // is reported before any TLF work starts.
      try {
         // Ensure study exists
         this.studyService.getStudyById(studyId);

         // attempt to go get the model and base standard revision
         StudyTlfRoot studyTlfRoot = this.internalStudyTlfService.internalGetStudyTlfRoot(
               studyId, baseStandardName, modelId);
         
         // Use -1 when the study has no TLF root for this model and base standard.
         long tlfRevision = studyTlfRoot != null ? studyTlfRoot.getRevision() : -1;

         // The revision found above is handed with the import info to the analysis results
         // service, which performs the actual update.
         return ClinicalHelper.toApiStudyUpdateResult(
               this.studyAnalysisResultsService.updateTlfsFromFile(
                     StudyHelper.toServerStudyTlfUpdateInfo(studyId, baseStandardName, modelId, tlfRevision, importInfo),
                     ClinicalHelper.toServerExportFileCreateInfo(validationInfo)),
               validationInfo != null ? validationInfo.getLocation() : null);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) 
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (SectionNotFoundException | TlfNotFoundException | AnalysisResultNotFoundException
            | ModelNotFoundException | AnalysisResultsUpdateException | com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException
            | SectionUpdateException e) 
      {
         // Every section, TLF, analysis result or model lookup or update failure maps to the
         // single API TlfUpdateException.
         throw new TlfUpdateException(e.getLocalizedMessage());
      }
      catch (TlfImportException | ClinicalParseException | RepositoryException | WorkspaceException e) 
      {
         throw new ImportException(e.getLocalizedMessage());
      }
      catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e)
      {
         throw new ValidationReportException(e.getLocalizedMessage());
      }
      catch (ValidationException e)
      {
         return generateUpdateResultFromValidationException(e.getLocalizedMessage(), validationInfo, studyId);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Exports TLF data sets for the given base standard and model, optionally including analysis
    * results and their data sets, and returns the file paths.
    */
   @Override
   public Set<String> exportTlfsToDataSets(String studyId, String baseStandardName, String modelId, BatchFileCreateInfo info, boolean includeAnalysisResultsAndDatasets) throws StudyNotFoundException, ExportException
   {
      Assert.hasText(studyId, "Study identifier is required.");
      Assert.hasText(baseStandardName, "Base standard name is required.");
      Assert.hasText(modelId, "Model id is required.");
      Assert.notNull(info, "Export file details are required.");
      Assert.notNull(info.getLocation(), "Export file source location is required.");
      Assert.hasText(info.getPath(), "Export file path is required.");
      
      // Paths are gathered into a HashSet, so data sets reporting the same path are returned once.
      Set<String> paths = new HashSet<>();
      try
      {
         Set<TlfDataSet> tlfDataSets = this.studyAnalysisResultsService.exportTlfsAsDataSets(studyId, baseStandardName,
                  modelId, ClinicalHelper.toServerBatchFileCreateInfo(info), includeAnalysisResultsAndDatasets);
         // Each data set contributes only its path; the rest of the TlfDataSet is dropped.
         for (TlfDataSet ds: tlfDataSets)
            paths.add(ds.getPath());
         return paths;
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch (ModelNotFoundException | AnalysisResultNotFoundException | SectionNotFoundException | SectionUpdateException | TlfNotFoundException
            | RepositoryException | WorkspaceException | com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException e)
      {
         throw new ExportException(e.getLocalizedMessage());
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * Updates a study from a Define-XML file against one standard, applying the given action to
    * code lists and returning a StudyUpdateResult.
    */
   @Override
   public StudyUpdateResult importStudyFromDefine(String studyId, String standardId, String definePath,
         String defineVersion, SourceLocation defineSourceLocation, UpdateAction codeListUpdateAction,
         ExportFileCreateInfo validationInfo) throws StudyNotFoundException, StandardNotFoundException,
         StudyUpdateException, ImportException, ValidationReportException
   {
      Assert.hasText(studyId, "Study id is required.");
      Assert.hasText(standardId, "Standard id is required.");
      Assert.hasText(definePath, "Import define path is required.");
      Assert.notNull(defineSourceLocation, "Import define source location is required.");
      Assert.notNull(codeListUpdateAction, "Code list update action is required.");
      // The file must be an XML resource as ValidationUtils judges it, unlike the other imports,
      // which require SAS data sets.
      Assert.isTrue(ValidationUtils.isXMLFileResource(definePath),
            "Import Define XML file path must be to an XML file.");

      try
      {
         // The code list action is converted with StudyHelper before the call; the define version
         // is passed as given and is not checked.
         return ClinicalHelper.toApiStudyUpdateResult(this.studySubmissionService.updateStudyFromDefine(studyId,
               standardId, definePath, defineVersion, ClinicalHelper.toServerSourceLocation(defineSourceLocation),
               StudyHelper.toServerUpdateAction(codeListUpdateAction),
               ClinicalHelper.toServerExportFileCreateInfo(validationInfo)),
               validationInfo != null ? validationInfo.getLocation() : null);
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      catch(com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException e)
      {
         throw new StandardNotFoundException(e.getLocalizedMessage());
      }
      catch(com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateException | ModelNotFoundException e)
      {
         // A server study update failure and an unknown model both become the API
         // StudyUpdateException.
         throw new StudyUpdateException(e.getLocalizedMessage());
      }
      catch(RepositoryException | WorkspaceException e)
      {
         throw new ImportException(e.getLocalizedMessage());
      }
      catch(com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException e)
      {
         throw new ValidationReportException(e.getLocalizedMessage());
      }
      catch(ValidationException e)
      {
         return generateUpdateResultFromValidationException(e.getLocalizedMessage(), validationInfo, studyId);
      }
      catch(Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }
 
   /**
    * Generates a StudyUpdateResult object from a validation exception.
    * @param errorMessage The validation message.
    * @param validationInfo The export file create info.
    * @param studyId The study id.
    * @return A StudyUpdateResult object.
    * @throws StudyNotFoundException Thrown if the study cannot be found.
    */
   private StudyUpdateResult generateUpdateResultFromValidationException(String errorMessage, 
         ExportFileCreateInfo validationInfo, String studyId) throws StudyNotFoundException
   {
      // Get Study.
      Study study = null;
      // The study is reloaded so the result carries the current study; callers invoke this helper
      // from inside a catch clause, so whatever it throws goes straight to their caller without
      // reaching their own later catch clauses or CoreHelper.handleThrowable.
      try 
      {
         study = StudyHelper.toApiStudy(this.studyService.getStudyById(studyId));
      }
      catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e)
      {
         // A study removed since the failed import surfaces as StudyNotFoundException rather than
         // as a result.
         throw new StudyNotFoundException(e.getLocalizedMessage());
      }
      
      // Build the validation messages; only errors are reported.
      List<ValidationMessage> errorMsgs = new ArrayList<>();
      // Warning and information lists stay empty; the result built here only ever holds one error
      // message.
      List<ValidationMessage> warnMsgs = new ArrayList<>();
      List<ValidationMessage> infoMsgs = new ArrayList<>();
      
      // This exact message is treated as a failure of the request itself rather than a validation
      // result; any change in its wording on the server side breaks the match.
      String valMsgNotForResult = "Study does not have standard associations for the model and base standard.";
      
      if (errorMessage != null)
      {
         if (errorMessage.equals(valMsgNotForResult))
         {
            // The core ValidationException is unchecked, since this method declares only
            // StudyNotFoundException, so it reaches the API caller as an exception instead of a
            // result.
            throw new com.ralnoro.lsaf.core.ValidationException(valMsgNotForResult);
         }
         // The server message becomes the single error entry, with a null third argument and -1 as
         // the fourth.
         errorMsgs.add(new ValidationMessage(errorMessage, ValidationMessage.Severity.ERROR, null, -1));
      }
      else 
      {
         // A null message still yields a result with one generic error, so a result built here
         // always contains exactly one error.
         errorMsgs.add(new ValidationMessage("An unexpected error occurred.", ValidationMessage.Severity.ERROR, null, -1));
      }
      
      // The result is stamped with the id of the user in the current server security context and
      // the current time.
      ValidationResult vr = new ValidationResult(errorMsgs, warnMsgs, infoMsgs, ServerSecurityContext.getCurrentUserId(), new Date());
      
      // Get validation path
      String validationPath = null;
      // A null, empty or whitespace-only report path leaves the path null, so the result names no
      // report file.
      if (validationInfo != null && validationInfo.getPath() != null && !validationInfo.getPath().trim().isEmpty())
      {
         validationPath = validationInfo.getPath();
         // The .csv suffix is added only when absent and the match is case-sensitive:
         // reports/check becomes reports/check.csv, reports/check.csv stays as it is, and
         // reports/check.CSV becomes reports/check.CSV.csv.
         validationPath = validationInfo.getPath().endsWith(".csv")? validationPath : validationPath + ".csv";
      }
      
      // The location is passed whenever validationInfo is present, even when the path above was
      // left null.
      return new StudyUpdateResult(study, vr, validationPath, (validationInfo != null ? validationInfo.getLocation() : null));
   }
   
   /**
    * Asserts that a study has tables associated for the given standard and model.
    * @param studyId The study id.
    * @param baseStandardName The base standard name.
    * @param modelId The model id.
    * @throws Exception
    */
   private void assertStudyHasTables(String studyId, String baseStandardName, String modelId) throws Exception
   {
      // The descriptor set is checked with isEmpty directly, so this relies on the service
      // returning a set rather than null.
      Set<StudyTableDescriptor> studyTables = this.studyTableService.getStudyTableDescriptorsByStudyAndBaseStandard(studyId, baseStandardName, modelId);
      // An empty set stops the zero-observation export with an unchecked core ValidationException;
      // any error the lookup throws also propagates, since this method declares Exception.
      if (studyTables.isEmpty()) {
         throw new com.ralnoro.lsaf.core.ValidationException("Cannot export because no tables exist for the specified standard.");
      }
   }

   /**
    * Checks for currently existing components under a study that are referencing a standard that a user is trying
    * to dissociate from the study.
    * 
    * @param studyId
    *           The study id.
    * @param standardIds
    *           List of the standard ids.
    * @throws com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException
    */
   private void checkForReferencedComponentsOfStandard(String studyId, Set<String> standardIds)
         throws com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException
   {
      // Asks the server which study components still refer to the standards being removed; any
      // returned entry blocks the removal.
      Set<StandardStudyComponentInfo> components = this.studyService.getDissociatingStandardsWithStudyMetadataByBaseStandardAndModel(studyId,
            standardIds);
      if (!components.isEmpty())
      {
         // The exception is unchecked, as this method declares only StudyNotFoundException, and
         // disassociateStandards catches it and rethrows it with the same message.
         throw new StudyStandardReferencedException(
               "Standard cannot be removed because one or more components within the study are referencing that standard.");
      }
   }
}
