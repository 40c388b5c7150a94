/*
 * Exports one document as an .xlsx form through FormEntityExporter. process hands the context to
 * exportForm, which looks up a stored template by system file ID in the configured template folder
 * and generates one with FormTemplateCreator when none exists. It then writes the export to a temp
 * file and copies that file into memory. The file name and an input stream over the bytes are
 * returned as the results fileName and result. Temp files are removed in a finally block, so only
 * the in-memory copy outlives the call.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.FormExport;
import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.def.entity.EntityDefinition;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.exp.FormEntityExporter;
import com.core.cbx.exp.FormTemplateCreator;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.util.SystemFileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class FormExportAction extends BaseAction<FormExport> {

	/** System File ID Prefix for form export templates */
	private static final String SYSTEM_FILE_ID_PREFIX_FORMEXP = "FORMEXP_";
	
	/** Default folder for file searching */
	private static final String DEFAULT_PATH = File.separator;	
	
	private static final String DATE_FORMAT = "YYYYMMDD-hhmmssfff";
	
	private static final String OUTPUT_FILE_EXTENSION = ".xlsx";
	
	private static final String TEMP_FORM_TEMPL_FILE_PREFIX = "formTmpl";
	
	private static final String TEMP_FORM_TEMPL_FILE_SUFFIX = ".tmp";
	
	@Override
	protected void process(FormExport actCtx) throws ActionException {
		exportForm(actCtx) ;
	}

	/**
	 * The system file ID splits the camel-case entity name, joins the parts with underscores and
	 * upper-cases them. For example, itemSpec gives FORMEXP_ITEM_SPEC_FORM, which is looked up
	 * with file name itemSpec.xlsx in the template folder. A DataException becomes ActionException
	 * 110053.
	 */
	private File getTemplateFile(String entityName) throws ActionException {
		String sysFileId = SYSTEM_FILE_ID_PREFIX_FORMEXP + StringUtils.upperCase(StringUtils
					.join(StringUtils.splitByCharacterTypeCamelCase(entityName), "_")) + "_FORM";
		File fileFolder = getTemplateFolder() ;
		String filename = entityName + OUTPUT_FILE_EXTENSION;

		try {
			return SystemFileUtil.getFile(sysFileId, fileFolder, filename);
		} catch (DataException e) {
			throw new ActionException("110053", e);
		}
	}
	
	/**
	 * With a null file, a fresh temp file named formTmpl*.tmp is created. Otherwise the template
	 * is written to the given path, which exportForm passes when nothing exists there yet. Any
	 * failure becomes ActionException 110033.
	 */
	private File generateTemplateFile(File templateFile, EntityDefinition entDef) throws ActionException {
		
		try {
			if(templateFile==null)
				templateFile = File.createTempFile(TEMP_FORM_TEMPL_FILE_PREFIX, TEMP_FORM_TEMPL_FILE_SUFFIX);
			FormTemplateCreator ft = new FormTemplateCreator() ;
			ft.exportFormTemplate("/", entDef.getEntityName(), templateFile) ;
			logger.debug("Created temparory view template file: " + templateFile.getAbsolutePath());
			return templateFile;
		} catch (Exception e) {
			throw new ActionException("110033", e);
		} 
	}
	
	/**
	 * The folder comes from the search.view.export.templatepath setting for the current user's
	 * domain, and falls back to File.separator when the setting is blank.
	 */
	private File getTemplateFolder() {
		// Get default folder path
		String templatePath = StringUtils.defaultIfBlank(SystemConfigManager.getInstance().
				  					getConfigValue("search.view.export.templatepath", 
				  							AuthenticationUtil.getUser().getCurrentDomainId()),
				  					DEFAULT_PATH);
		
		File templateFolder = new File(templatePath);			
		if (!templateFolder.exists()) { // Avoid file root path not exist
			logger.info("Template folder not exist, try to create: " + templatePath);
			templateFolder.mkdir();
		}
		return templateFolder;		
	}

	private void exportForm(FormExport actCtx) throws ActionException {
		ByteArrayOutputStream os = null ;
		File tempTemplateFile = null;
		File tempFile = null;
		
		try {
			DynamicEntity entity = actCtx.getDoc() ;
			String entityName = entity.getEntityName() ;
			
			File templateFile = getTemplateFile(entityName);
			if (templateFile == null || !templateFile.exists()) {
				// Create temporary view template file; one made without a lookup path is deleted
				// after the export.
				File generated = generateTemplateFile(templateFile,
						EntityDefManager.getLatestEntityDefinition(entityName));				
				tempTemplateFile = templateFile == null ? generated : null;
				templateFile = generated;
			}
			DateTime today = DateTime.now();
			// The returned name and the temp file prefix share one timestamp, taken once so they
			// agree. createTempFile adds its own random part to the temp name.
			String fileName = entityName + "_" + today.format(DATE_FORMAT) + OUTPUT_FILE_EXTENSION;
			tempFile = File.createTempFile(entityName + "_" + today.format(DATE_FORMAT),
					OUTPUT_FILE_EXTENSION);
			FormEntityExporter fee = new FormEntityExporter() ;
			
			// Export the entity into the temporary file using the template
			CntUser user = AuthenticationUtil.getUser();
			fee.exportEntity(entity, templateFile, tempFile,
					user.getCurrentLocale(), user.getCurrentDomainId());
			
			
			// The content is copied into memory so the temp file can be deleted (finally, also on
			// failure) before the stream is handed back. Closing the byte buffer does not affect
			// the copied array.
			os = copyFileToBuffer(tempFile);
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			IOUtils.closeQuietly(os);

			actCtx.setResult("fileName", fileName);
			actCtx.setResult("result", is);
		} catch (Exception e) {
			throw new ActionException("110031", e);
		} finally {
			IOUtils.closeQuietly(os);
			FileUtils.deleteQuietly(tempFile);
			// tempTemplateFile stays null when a template was found, or generated at a looked-up
			// path, so those templates are kept for later exports.
			FileUtils.deleteQuietly(tempTemplateFile);
		}
	}
	
	/**
	 * Reads the whole file into memory. A read failure becomes ActionException 110033, and the
	 * file stream is closed either way.
	 */
	private ByteArrayOutputStream copyFileToBuffer(File exportFile) throws ActionException {
		
		ByteArrayOutputStream bos = null;
		FileInputStream fis = null;
		
		try {
			fis = new FileInputStream(exportFile);
			bos = new ByteArrayOutputStream();
			IOUtils.copy(fis, bos);
		} catch (Exception e) {
			throw new ActionException("110033", e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
			
		return bos;
	}
}
