/*
 * Supplies the MDX configuration path, returning any non-blank path set through setPath and
 * otherwise deriving one once from this class's package.
 */
package com.peldelia.bps.statistics.olap.config;

import com.peldelia.bps.statistics.olap.helper.StringUtils;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;

/**
 * 通过此接口可自定义指定查询配置内容的路径信息，例如使用默认提供的文件或自己提供的文件路径
 */
public class MDXConfigLocator implements IConfigPathLocator {

	private String	path	= "";

	public String locate() {
		if (StringUtils.hasText(this.path)) {
			return this.path;
		}
		// Storing the result lets later calls return it through the hasText check above.
		this.path = StringUtils.toPathFromPackageName(getClass().getPackage().getName()) + "/mdx-config.xml";
		return path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
