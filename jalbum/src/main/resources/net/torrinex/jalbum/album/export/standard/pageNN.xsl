<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>

  <xsl:template match="/jAlbum">
    <xsl:variable name="number" select="albumFlow/imageNumber"/>
    <xsl:variable name="image" select="albumImages/albumImage[position() = $number]"/>
    <html>
      <head>
        <title><xsl:value-of select="albumName"/> - <xsl:value-of select="$number"/></title>
        <link rel="stylesheet" type="text/css" href="../resources/album.css"/>
      </head>
      <body>
        <h1><xsl:value-of select="albumName"/></h1>
        <p class="navigation">
          <a href="page{albumFlow/prevImageNumber}.html">Previous</a>
          <a href="../index.html">Album</a>
          <a href="page{albumFlow/nextImageNumber}.html">Next</a>
        </p>
        <img src="../images/{$image/filename}" alt="{$image/filename}"/>
        <xsl:if test="$image/description">
          <p class="description"><xsl:value-of select="$image/description"/></p>
        </xsl:if>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
