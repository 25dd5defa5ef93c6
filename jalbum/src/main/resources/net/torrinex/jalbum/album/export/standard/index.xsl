<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/jAlbum">
    <html>
      <head>
        <title><xsl:value-of select="albumName"/></title>
        <link rel="stylesheet" type="text/css" href="resources/album.css"/>
      </head>
      <body>
        <h1><xsl:value-of select="albumName"/></h1>
        <xsl:if test="albumAuthor">
          <p>by <xsl:value-of select="albumAuthor"/></p>
        </xsl:if>
        <xsl:for-each select="albumImages/albumImage">
          <a href="html/page{position()}.html"><img src="images/{thumbnailFilename}" alt="{filename}"/></a>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
