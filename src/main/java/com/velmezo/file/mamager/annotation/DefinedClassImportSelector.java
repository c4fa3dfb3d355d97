package com.velmezo.file.mamager.annotation;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

/**
 * Used by EnableFileApi; Spring imports each returned class into the annotated context: App, whose
 * beans and scan bring in the file API.
 */
public class DefinedClassImportSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        return new String[]{"com.velmezo.file.mamager.App"};
    }
}
