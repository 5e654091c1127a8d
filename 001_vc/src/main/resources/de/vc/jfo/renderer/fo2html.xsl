<?xml version="1.0" encoding="UTF-8"?>
<!--
  Simple conversion of xsl:fo to HTML, used by de.vc.jfo.renderer.SimpleHTMLRenderer.
  Blocks become div, inlines span, tables table, lists ul, links a and graphics img. Formatting
  properties that CSS knows are copied into the style attribute; the page layout is dropped.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format" exclude-result-prefixes="fo">

  <xsl:output method="html" encoding="UTF-8" indent="no"/>

  <!-- properties copied under the same name -->
  <xsl:variable name="plain" select="' font-family font-size font-weight font-style font-variant color background-color text-indent text-decoration text-transform line-height letter-spacing word-spacing vertical-align width height white-space '"/>

  <xsl:template match="/">
    <html>
      <head>
        <title><xsl:value-of select="//fo:title[1]"/></title>
      </head>
      <body>
        <xsl:apply-templates select="fo:root/fo:page-sequence"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="fo:page-sequence">
    <div><xsl:apply-templates select="fo:flow"/></div>
  </xsl:template>

  <xsl:template match="fo:flow | fo:wrapper[not(@*)] | fo:footnote | fo:footnote-body | fo:float">
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="fo:layout-master-set | fo:static-content | fo:title | fo:marker | fo:retrieve-marker
                       | fo:table-column | fo:page-number | fo:page-number-citation | fo:declarations"/>

  <xsl:template match="fo:block | fo:block-container">
    <div><xsl:call-template name="style"/><xsl:apply-templates/></div>
  </xsl:template>

  <xsl:template match="fo:inline | fo:wrapper | fo:list-item-label | fo:list-item-body">
    <span><xsl:call-template name="style"/><xsl:apply-templates/></span>
  </xsl:template>

  <xsl:template match="fo:character">
    <xsl:value-of select="@character"/>
  </xsl:template>

  <xsl:template match="fo:leader">
    <xsl:text> </xsl:text>
  </xsl:template>

  <xsl:template match="fo:basic-link">
    <a>
      <xsl:attribute name="href">
        <xsl:choose>
          <xsl:when test="@internal-destination">#<xsl:value-of select="@internal-destination"/></xsl:when>
          <xsl:otherwise><xsl:call-template name="uri"><xsl:with-param name="v" select="@external-destination"/></xsl:call-template></xsl:otherwise>
        </xsl:choose>
      </xsl:attribute>
      <xsl:call-template name="style"/>
      <xsl:apply-templates/>
    </a>
  </xsl:template>

  <xsl:template match="fo:external-graphic">
    <img>
      <xsl:attribute name="src"><xsl:call-template name="uri"><xsl:with-param name="v" select="@src"/></xsl:call-template></xsl:attribute>
      <xsl:attribute name="style">
        <xsl:if test="@content-width">width:<xsl:value-of select="@content-width"/>;</xsl:if>
        <xsl:if test="@content-height">height:<xsl:value-of select="@content-height"/>;</xsl:if>
      </xsl:attribute>
    </img>
  </xsl:template>

  <xsl:template match="fo:table">
    <table cellspacing="0"><xsl:call-template name="style"/><xsl:apply-templates/></table>
  </xsl:template>

  <xsl:template match="fo:table-header">
    <thead><xsl:apply-templates/></thead>
  </xsl:template>

  <xsl:template match="fo:table-body">
    <tbody><xsl:apply-templates/></tbody>
  </xsl:template>

  <xsl:template match="fo:table-footer">
    <tfoot><xsl:apply-templates/></tfoot>
  </xsl:template>

  <xsl:template match="fo:table-row">
    <tr><xsl:call-template name="style"/><xsl:apply-templates/></tr>
  </xsl:template>

  <xsl:template match="fo:table-cell">
    <td valign="top">
      <xsl:if test="@number-columns-spanned"><xsl:attribute name="colspan"><xsl:value-of select="@number-columns-spanned"/></xsl:attribute></xsl:if>
      <xsl:if test="@number-rows-spanned"><xsl:attribute name="rowspan"><xsl:value-of select="@number-rows-spanned"/></xsl:attribute></xsl:if>
      <xsl:call-template name="style"/>
      <xsl:apply-templates/>
    </td>
  </xsl:template>

  <xsl:template match="fo:list-block">
    <ul style="list-style-type:none"><xsl:apply-templates/></ul>
  </xsl:template>

  <xsl:template match="fo:list-item">
    <li><xsl:apply-templates/></li>
  </xsl:template>

  <!-- the list label stands in front of the body's first line -->
  <xsl:template match="fo:list-item-label/fo:block">
    <span><xsl:call-template name="style"/><xsl:apply-templates/></span>
  </xsl:template>

  <xsl:template match="fo:list-item-body/fo:block[1]">
    <span><xsl:call-template name="style"/><xsl:apply-templates/></span>
  </xsl:template>

  <!-- url('x') or url(x) gives x -->
  <xsl:template name="uri">
    <xsl:param name="v"/>
    <xsl:variable name="u" select="normalize-space($v)"/>
    <xsl:choose>
      <xsl:when test="starts-with($u, 'url(')">
        <xsl:value-of select="translate(substring-before(substring($u, 5), ')'), concat('&quot;', &quot;'&quot;), '')"/>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$u"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- the formatting properties of the current element as style attribute -->
  <xsl:template name="style">
    <xsl:variable name="css">
      <xsl:for-each select="@*[not(contains(., '(')) or starts-with(., 'rgb(')]">
        <xsl:variable name="n" select="local-name()"/>
        <xsl:variable name="name">
          <xsl:choose>
            <xsl:when test="contains($plain, concat(' ', $n, ' ')) or starts-with($n, 'margin')">
              <xsl:value-of select="$n"/>
            </xsl:when>
            <xsl:when test="$n = 'text-align'">text-align</xsl:when>
            <xsl:when test="$n = 'space-before' or $n = 'space-before.optimum'">margin-top</xsl:when>
            <xsl:when test="$n = 'space-after' or $n = 'space-after.optimum'">margin-bottom</xsl:when>
            <xsl:when test="$n = 'start-indent'">margin-left</xsl:when>
            <xsl:when test="$n = 'end-indent'">margin-right</xsl:when>
            <xsl:when test="starts-with($n, 'border') or starts-with($n, 'padding')">
              <xsl:call-template name="side">
                <xsl:with-param name="n" select="substring-before(concat($n, '.'), '.')"/>
              </xsl:call-template>
            </xsl:when>
          </xsl:choose>
        </xsl:variable>
        <xsl:if test="string($name)">
          <xsl:value-of select="concat($name, ':')"/>
          <xsl:choose>
            <xsl:when test="$n = 'text-align' and (. = 'start' or . = 'inside')">left</xsl:when>
            <xsl:when test="$n = 'text-align' and (. = 'end' or . = 'outside')">right</xsl:when>
            <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
          </xsl:choose>
          <xsl:text>;</xsl:text>
        </xsl:if>
      </xsl:for-each>
    </xsl:variable>
    <xsl:if test="string($css)">
      <xsl:attribute name="style"><xsl:value-of select="$css"/></xsl:attribute>
    </xsl:if>
  </xsl:template>

  <!-- border and padding names with before, after, start, end as top, bottom, left, right -->
  <xsl:template name="side">
    <xsl:param name="n"/>
    <xsl:choose>
      <xsl:when test="contains($n, '-before')"><xsl:value-of select="concat(substring-before($n, '-before'), '-top', substring-after($n, '-before'))"/></xsl:when>
      <xsl:when test="contains($n, '-after')"><xsl:value-of select="concat(substring-before($n, '-after'), '-bottom', substring-after($n, '-after'))"/></xsl:when>
      <xsl:when test="contains($n, '-start')"><xsl:value-of select="concat(substring-before($n, '-start'), '-left', substring-after($n, '-start'))"/></xsl:when>
      <xsl:when test="contains($n, '-end')"><xsl:value-of select="concat(substring-before($n, '-end'), '-right', substring-after($n, '-end'))"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$n"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
